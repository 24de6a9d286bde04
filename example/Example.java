/*
 * Runs each Network call against the game server whose base URL is its argument, printing one line
 * per result. Coord and Fleet are the caller's own ICoord and INavyFleet.
 */
import info1.network.Game;
import info1.network.Network;
import info1.network.Player;
import info1.ships.ICoord;
import info1.ships.INavyFleet;
import info1.ships.UncompleteFleetException;

import org.json.JSONArray;
import org.json.JSONObject;

public class Example {

	/** A cell {"x", "y"}. */
	public static class Coord implements ICoord {
		final int x, y;

		public Coord(int x, int y) {
			this.x = x;
			this.y = y;
		}

		public JSONObject asJSON() {
			return new JSONObject().put("x", x).put("y", y);
		}
	}

	/** Ships of cells; complete when it holds all its ships. */
	public static class Fleet implements INavyFleet {
		/**
		 * The number of ships the fleet expects. isComplete compares it with the number of add
		 * calls, so new Fleet(2) with no ships added is incomplete (0 != 2).
		 */
		final int ships;
		/**
		 * Holds one inner array per add call. asJSON returns this same array, so ships added later
		 * show up in it.
		 */
		final JSONArray positions = new JSONArray();

		public Fleet(int ships) {
			this.ships = ships;
		}

		/**
		 * Appends one ship made of the given cells and returns this, so calls can be chained as
		 * fleet() does. A call with no cells still appends an empty ship, and that ship counts
		 * toward isComplete.
		 */
		public Fleet add(ICoord... cells) {
			JSONArray ship = new JSONArray();
			for (ICoord cell : cells)
				ship.put(cell.asJSON());
			positions.put(ship);
			return this;
		}

		public boolean isComplete() {
			// More ships than expected also makes the fleet incomplete, for example three adds on
			// Fleet(2).
			return positions.length() == ships;
		}

		public JSONArray asJSON() {
			return positions;
		}
	}

	/** Two ships: (1,1)-(1,2) and (3,3). */
	public static Fleet fleet() {
		// Each call builds a new Fleet, so the initiator and the joining player never share one
		// positions array.
		return new Fleet(2).add(new Coord(1, 1), new Coord(1, 2)).add(new Coord(3, 3));
	}

	public static void main(String[] args) throws Exception {
		// The base URL must be given as the first argument; running with none throws
		// ArrayIndexOutOfBoundsException.
		String url = args[0];
		Player alice = new Player("alice"), bob = new Player("bob");
		System.out.println("subscribe alice: " + Network.suscribeNewPlayer(url, alice));
		System.out.println("subscribe bob: " + Network.suscribeNewPlayer(url, bob));
		System.out.println("subscribe bob again: " + Network.suscribeNewPlayer(url, bob));
		for (Player player : Network.listActivePlayers(url))
			System.out.println("active player: " + player.getName());
		try {
			// Fleet(2) has no ships yet. If initNewGame throws UncompleteFleetException, the catch
			// prints it and main goes on to start a real game.
			Network.initNewGame(url, alice, new Fleet(2));
		} catch (UncompleteFleetException e) {
			System.out.println("incomplete fleet: " + e);
		}
		Game game = Network.initNewGame(url, alice, fleet());
		System.out.println("alice starts game " + game.getId());
		for (Game waiting : Network.listInitializedGames(url))
			System.out.println("initiated game " + waiting.getId() + " by " + waiting.getInitiator().getName());
		System.out.println("bob joins: " + Network.joinGame(url, game, bob, fleet()));
		printInfo(url, game, alice, bob);
		Coord miss = new Coord(9, 9);
		// The printed label assumes that alice, who initiated the game, moves first.
		System.out.println("bob shoots out of turn: " + Network.playOneTurn(url, game, bob, miss));
		// The first shot is the miss at (9,9). The other three shots cover every cell of fleet(),
		// so the last one should end the game.
		for (Coord shot : new Coord[] { miss, new Coord(1, 1), new Coord(1, 2), new Coord(3, 3) }) {
			int result = Network.playOneTurn(url, game, alice, shot);
			System.out.println("alice shoots " + shot.asJSON() + ": " + result);
			// 100 is the result the tests treat as the winning shot. Breaking here keeps bob from
			// shooting after the game has ended.
			if (result == 100)
				break;
			// Bob always shoots the empty cell (9,9), so only alice can sink ships.
			System.out.println("bob shoots " + miss.asJSON() + ": " + Network.playOneTurn(url, game, bob, miss));
		}
		printInfo(url, game, alice, bob);
	}

	static void printInfo(String url, Game game, Player... players) throws Exception {
		for (Player player : players)
			System.out.println("info for " + player.getName() + ": " + Network.getInfo(url, game, player));
	}
}
