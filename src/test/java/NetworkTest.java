/*
 * JUnit 4 tests that call Network as a client would, against a GameServer started on a free port
 * before every test and stopped after it, so no players or games carry over between tests. Each
 * test begins with the game alice initiated in start() using Example.fleet(). The tests then check
 * the values and exceptions Network returns for subscribing, listing, joining, playing turns,
 * asking for info and bad input.
 */
import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;

import info1.network.BadIdException;
import info1.network.Game;
import info1.network.Network;
import info1.network.Player;
import info1.ships.BadCoordException;
import info1.ships.UncompleteFleetException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import server.GameServer;

/** Calls Network as a caller does, against the stand-in server started on a free port. */
public class NetworkTest {
	HttpServer server;
	String url;
	Player alice = new Player("alice"), bob = new Player("bob");
	Game game;

	@Before
	public void start() throws Exception {
		server = GameServer.start(0);
		// Port 0 lets the system choose the port, so the real port is read back from the bound
		// address.
		url = "http://localhost:" + server.getAddress().getPort();
		game = Network.initNewGame(url, alice, Example.fleet());
	}

	@After
	public void stop() {
		server.stop(0);
	}

	/**
	 * Plays one turn for player at cell (x, y) in the game that start() created.
	 */
	int shoot(Player player, int x, int y) throws Exception {
		return Network.playOneTurn(url, game, player, new Example.Coord(x, y));
	}

	@Test
	public void subscribesAndListsPlayers() throws Exception {
		assertTrue(Network.suscribeNewPlayer(url, alice));
		assertFalse(Network.suscribeNewPlayer(url, alice));
		assertEquals("alice", Network.listActivePlayers(url).get(0).getName());
	}

	@Test
	public void startsAndListsGames() throws Exception {
		Game listed = Network.listInitializedGames(url).get(0);
		assertEquals(game.getId(), listed.getId());
		assertEquals("alice", listed.getInitiator().getName());
		assertEquals(1, Network.getInfo(url, game, alice));
		assertEquals(-1, Network.getInfo(url, game, bob));
	}

	@Test
	public void joinsAndPlaysToAWinner() throws Exception {
		assertTrue(Network.joinGame(url, game, bob, Example.fleet()));
		// Bob's shot before any shot by alice gives -10. After that, alice misses (0) and bob hits
		// (1,1) of the two-cell ship (1). Alice hits (1). Bob then takes the last cell of that
		// ship (10), alice shoots a cell she already hit (0), and bob hits the last ship (100).
		assertEquals(-10, shoot(bob, 9, 9));
		assertEquals(10, Network.getInfo(url, game, alice));
		assertEquals(0, shoot(alice, 9, 9));
		assertEquals(1, shoot(bob, 1, 1));
		assertEquals(1, shoot(alice, 1, 2));
		assertEquals(10, shoot(bob, 1, 2));
		assertEquals(0, shoot(alice, 1, 2));
		assertEquals(100, shoot(bob, 3, 3));
		assertEquals(100, Network.getInfo(url, game, bob));
		assertEquals(-100, Network.getInfo(url, game, alice));
	}

	@Test
	public void refusesBadFleets() throws Exception {
		assertThrows(UncompleteFleetException.class, () -> Network.initNewGame(url, bob, new Example.Fleet(1)));
		// Fleet(0) with no ships is complete, because 0 equals 0, so it passes the completeness
		// check and is refused with BadCoordException instead.
		assertThrows(BadCoordException.class, () -> Network.initNewGame(url, bob, new Example.Fleet(0)));
		assertThrows(BadCoordException.class, () -> Network.joinGame(url, game, bob, new Example.Fleet(0)));
		Network.joinGame(url, game, bob, Example.fleet());
		// The game already has bob as its guest, so a second join is expected to return false.
		assertFalse(Network.joinGame(url, game, bob, Example.fleet()));
	}

	@Test
	public void refusesUnknownGamesAndPaths() throws Exception {
		// Id 9 passes the Game constructor's check (it is at least 1), but only one game exists on
		// this fresh server.
		assertThrows(BadIdException.class, () -> Network.getInfo(url, new Game(9), alice));
		// An unknown base path is expected to give an empty player list and -9999 from getInfo
		// rather than an exception.
		assertTrue(Network.listActivePlayers(url + "/x").isEmpty());
		assertEquals(-9999, Network.getInfo(url + "/x", game, alice));
	}
}
