/*
 * Wraps a game server's REST API in static calls. Each call trims the base URL, appends a path,
 * sends one JSON request through Unirest, and turns the status and body into domain objects,
 * booleans or integer codes. No state is shared between calls. Games are identified by the id the
 * server returns, so a game from initNewGame or listInitializedGames must exist before joinGame,
 * playOneTurn or getInfo can address it by that id.
 */
package info1.network;

import com.mashape.unirest.http.HttpResponse;
import com.mashape.unirest.http.JsonNode;
import com.mashape.unirest.http.Unirest;
import com.mashape.unirest.http.exceptions.UnirestException;

import info1.ships.BadCoordException;
import info1.ships.ICoord;
import info1.ships.INavyFleet;
import info1.ships.UncompleteFleetException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Network {

	/**
	 * Returns an empty list when the status is not 200. Every array element needs a string "nom",
	 * or getString throws.
	 */
	public static List<Player> listActivePlayers(String baseurl) throws UnirestException {

		List<Player> list = new ArrayList<Player>(); // WARNING CONSTRUCTOR implementation : IPlayer
		
		HttpResponse<JsonNode> response = Unirest.get(baseurl.trim() + "/joueur/")
				.asJson();
		if (response.getStatus() == 200) {
			JSONArray array = response.getBody().getArray();
			Iterator ite = array.iterator();
			while(ite.hasNext()) {
            	JSONObject obj = (JSONObject)ite.next();
                list.add(new Player(obj.getString("nom")));
            }
		}
		return list;
	}

	/**
	 * Succeeds only on status 201; any other status gives false rather than an exception.
	 */
	public static boolean suscribeNewPlayer(String baseurl, Player player) throws UnirestException {
		
		HttpResponse<JsonNode> response = Unirest.post(baseurl.trim() + "/joueur/")
				  .header("Content-Type", "application/json")
				  .body(player.asJSON())
				  .asJson();
		return response.getStatus() == 201;
	}

	/**
	 * Each returned game is marked as initiated by the player named in "nom". An element whose id
	 * Game rejects is skipped with a printed message, so the list can be shorter than the server's
	 * array.
	 */
	public static List<Game> listInitializedGames(String baseurl) throws UnirestException {
		
		List<Game> list = new ArrayList<Game>(); // WARNING CONSTRUCTOR implementation : IGame
		HttpResponse<JsonNode> response = Unirest.get(baseurl.trim() + "/partie/initie")
				.asJson();
		if (response.getStatus() == 200) {
			JSONArray array = response.getBody().getArray();
			Iterator ite = array.iterator();
			while(ite.hasNext()) {
				JSONObject obj = (JSONObject)ite.next();
				try {
					Game partie = new Game(obj.getInt("id"));
					partie.initiate(new Player(obj.getString("nom")));
					list.add(partie);
				} catch (BadIdException e) {
					System.err.println("Mauvais id partie");
				}
			}

		}
		return list;
	}

	/**
	 * An incomplete fleet throws before any request is sent. On 201 the game takes the id from the
	 * reply. A 200 reply is read as rejected fleet positions, and any other status returns null.
	 */
	public static Game initNewGame(String baseurl, Player initiator, INavyFleet initFleet)
			throws UnirestException, UncompleteFleetException, BadCoordException {
		
		if( !initFleet.isComplete() )
			throw new UncompleteFleetException();
		
		JSONObject jsFleet = new JSONObject();
		jsFleet.put("joueur", initiator.getName());
		jsFleet.put("positions", initFleet.asJSON());
		
		HttpResponse<JsonNode> response = Unirest.post(baseurl.trim() + "/partie/")
				  .header("Content-Type", "application/json")
				  .body(jsFleet)
				  .asJson();
		
		if (response.getStatus() == 201) {
			JSONObject jObj = response.getBody().getObject();
			try {
				Game partie = new Game(jObj.getInt("id"));
				partie.initiate(initiator);
				return partie;
			} catch (BadIdException e) {
				System.err.println("Mauvais id partie");
				return null;
			}
		}
		else if(response.getStatus() == 200)
			throw new BadCoordException();
		else
			return null;
	}

	/**
	 * A 201 reply records the guest on the local game. A 200 reply whose error is "partie non
	 * initiée" gives false, and any other 200 error throws BadCoordException.
	 */
	public static boolean joinGame(String baseurl, Game game, Player guest, INavyFleet guestFleet)
			throws UnirestException, UncompleteFleetException, BadCoordException {
		
		if( !guestFleet.isComplete() )
			throw new UncompleteFleetException();
		
		JSONObject jsFleet = new JSONObject();
		jsFleet.put("joueur", guest.getName());
		jsFleet.put("positions", guestFleet.asJSON());
		
		HttpResponse<JsonNode> response = Unirest.put(baseurl.trim() + "/partie/joins/" + game.getId())
				  .header("Content-Type", "application/json")
				  .body(jsFleet)
				  .asJson();
		if (response.getStatus() == 201) {
			game.join(guest);
			return true;
		}
		else if(response.getStatus() == 200) {
			String error = response.getBody().getObject().getString("error");
			if( error.equals("partie non initiée") )
				return false;
			else
				throw new BadCoordException(); // FIXME : en principe on ne devrait pas arriver ici
		}
		return false;
	}

	/**
	 * Result codes: 1 hit, 10 sunk, 100 sunk with a winner present, 0 for any other "bateau"
	 * value, and -10 when it is not this player's turn or the status is neither 201 nor 200.
	 */
	public static int playOneTurn(String baseurl, Game game, Player player, ICoord shoot)
			throws UnirestException, BadCoordException {
		
		JSONObject jShoot = new JSONObject();
		jShoot.put("joueur", player.getName());
		jShoot.put("coordonnee",  shoot.asJSON());
		
		HttpResponse<JsonNode> response = Unirest.put(baseurl.trim() + "/partie/joue/" + game.getId())
				  .header("Content-Type", "application/json")
				  .body(jShoot)
				  .asJson();
		JSONObject jObj = response.getBody().getObject();
		if (response.getStatus() == 201) {
			String bateau = jObj.getString("bateau");
			if(bateau.equals("touche")) {
				return 1;
			}
			else if(bateau.equals("coule")) {
				// isNull is true both when "gagnant" is absent and when it holds JSON null, so
				// either case counts as a sink without a winner.
				if( jObj.isNull("gagnant") )
					return 10;
				else
					return 100;
			}
			else
				return 0;
		}
		else if(response.getStatus() == 200) {
			String error = jObj.getString("error");
			if( error.equals("pas mon tour") ) {
					return -10;
			}		
			else 
				throw new BadCoordException(); // FIXME : en principe on ne devrait pas arriver ici
		}
		return -10;
	}

	/**
	 * Codes are 1/-1 when the game is initiated and the player is or isn't the initiator, 10/-10
	 * when the game is joined and it is or isn't the player's turn, 100/-100 in any other state
	 * depending on the winner, and -9999 for a non-200 status. For example, state "joins" with
	 * joueurCourant "Bob" asked by "Alice" gives -10.
	 */
	public static int getInfo(String baseurl, Game game, Player player) throws UnirestException, BadIdException {
	
		HttpResponse<JsonNode> response = Unirest.get(baseurl.trim() + "/partie/info/" + game.getId())
				  .header("Content-Type", "application/json")
				  .asJson();
		
		if (response.getStatus() == 200) {
			JSONObject jObj = response.getBody().getObject();
			// has is checked first so that a reply without "error" doesn't throw.
			if( jObj.has("error") &&  jObj.getString("error").equals("partie non disponible") ) {
				throw new BadIdException();
			}
			String etat = jObj.getString("etat");
			if (etat.equals("initie")) {
					String nom = jObj.getJSONObject("initiateur").getString("nom");
					if (nom.equals(player.getName()) ) {
						return 1;
					}
					else
						return -1;
				} else if (etat.equals("joins")) {
					String nom = jObj.getJSONObject("joueurCourant").getString("nom");
					if (nom.equals(player.getName()) )
						return 10;
					else
						return -10;
				} else {
					String nom = jObj.getJSONObject("gagnant").getString("nom");
					if (nom.equals(player.getName()) )
						return 100;
					else
						return -100;
				}
		}
		return -9999;
	}

}
