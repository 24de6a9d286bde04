/*
 * Stand-in for the battleship game server that Network talks to, which cannot be had here. It keeps
 * its players and games in memory and computes every reply from the requests it is sent.
 * Start it with a port as its argument; port 0 picks a free one.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import static java.nio.charset.StandardCharsets.UTF_8;

public class GameServer {

	private static class Game {
		String initiator, guest, winner, etat = "initie";
		List<List<JSONObject>> initiatorFleet, guestFleet;
		boolean initiatorsTurn = true;

		String current() {
			return initiatorsTurn ? initiator : guest;
		}

		/** Matches the shot against the opponent's cells, then passes the turn. */
		JSONObject shoot(JSONObject shot) {
			List<List<JSONObject>> target = initiatorsTurn ? guestFleet : initiatorFleet;
			String shooter = current();
			initiatorsTurn = !initiatorsTurn;
			for (List<JSONObject> ship : target)
				for (JSONObject cell : ship)
					if (cell.similar(shot)) {
						ship.remove(cell);
						if (!ship.isEmpty())
							return new JSONObject().put("bateau", "touche");
						target.remove(ship);
						JSONObject reply = new JSONObject().put("bateau", "coule");
						if (target.isEmpty()) {
							winner = shooter;
							etat = "fini";
							reply.put("gagnant", named(shooter));
						}
						return reply;
					}
			return new JSONObject().put("bateau", "eau");
		}
	}

	private final Set<String> players = new LinkedHashSet<>();
	private final List<Game> games = new ArrayList<>();

	public static HttpServer start(int port) throws IOException {
		GameServer server = new GameServer();
		HttpServer http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		http.createContext("/", server::handle);
		http.start();
		return http;
	}

	public static void main(String[] args) throws IOException {
		System.out.println("listening on port " + start(Integer.parseInt(args[0])).getAddress().getPort());
	}

	/** A write that succeeds gets 201, an unknown route 404 with {}, anything else 200. */
	private synchronized void handle(HttpExchange ex) throws IOException {
		String method = ex.getRequestMethod();
		Object out;
		try {
			out = route(method, ex.getRequestURI().getPath(), ex.getRequestBody());
		} catch (RuntimeException e) {
			out = error(e.toString());
		}
		int status = out == null ? 404
				: out instanceof JSONObject && !((JSONObject) out).has("error") && !method.equals("GET") ? 201 : 200;
		byte[] bytes = (out == null ? "{}" : out.toString()).getBytes(UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(status, bytes.length);
		ex.getResponseBody().write(bytes);
		ex.close();
	}

	private Object route(String method, String path, InputStream in) {
		String key = method + " " + path.replaceAll("/\\d{1,9}$", "/{id}");
		Game game = null;
		if (key.endsWith("{id}")) {
			int id = Integer.parseInt(path.substring(path.lastIndexOf('/') + 1));
			game = id >= 1 && id <= games.size() ? games.get(id - 1) : null;
		}
		switch (key) {
		case "GET /joueur/": {
			JSONArray list = new JSONArray();
			for (String name : players)
				list.put(named(name));
			return list;
		}
		case "POST /joueur/": {
			String name = read(in).getString("nom");
			return name.isEmpty() || !players.add(name) ? error("nom vide ou déjà pris") : new JSONObject();
		}
		case "POST /partie/": {
			JSONObject req = read(in);
			Game created = new Game();
			created.initiatorFleet = fleet(req);
			created.initiator = req.getString("joueur");
			games.add(created);
			return new JSONObject().put("id", games.size());
		}
		case "GET /partie/initie": {
			JSONArray list = new JSONArray();
			for (int i = 0; i < games.size(); i++)
				if (games.get(i).etat.equals("initie"))
					list.put(new JSONObject().put("id", i + 1).put("nom", games.get(i).initiator));
			return list;
		}
		case "PUT /partie/joins/{id}": {
			if (game == null || !game.etat.equals("initie"))
				return error("partie non initiée");
			JSONObject req = read(in);
			game.guestFleet = fleet(req);
			game.guest = req.getString("joueur");
			game.etat = "joins";
			return new JSONObject();
		}
		case "PUT /partie/joue/{id}": {
			if (game == null || !game.etat.equals("joins"))
				return error("partie non en cours");
			JSONObject req = read(in);
			if (!req.getString("joueur").equals(game.current()))
				return error("pas mon tour");
			return game.shoot(req.getJSONObject("coordonnee"));
		}
		case "GET /partie/info/{id}":
			if (game == null)
				return error("partie non disponible");
			return new JSONObject().put("etat", game.etat).put("initiateur", named(game.initiator))
					.putOpt("joueurCourant", named(game.current())).putOpt("gagnant", named(game.winner));
		default:
			return null;
		}
	}

	/** A non-empty array of ships, each a non-empty array of cells; anything else is refused. */
	private static List<List<JSONObject>> fleet(JSONObject req) {
		List<List<JSONObject>> fleet = new ArrayList<>();
		for (Object ship : req.getJSONArray("positions")) {
			List<JSONObject> cells = new ArrayList<>();
			for (Object cell : (JSONArray) ship)
				cells.add((JSONObject) cell);
			fleet.add(cells);
		}
		if (fleet.isEmpty() || fleet.contains(new ArrayList<>()))
			throw new JSONException("positions invalides");
		return fleet;
	}

	private static JSONObject read(InputStream in) {
		return new JSONObject(new JSONTokener(new InputStreamReader(in, UTF_8)));
	}

	private static JSONObject named(String name) {
		return name == null ? null : new JSONObject().put("nom", name);
	}

	private static JSONObject error(String text) {
		return new JSONObject().put("error", text);
	}
}
