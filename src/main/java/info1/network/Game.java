/*
 * Holds one game's server id, which the constructor refuses with BadIdException when it is below
 * 1, together with the initiator and guest players set by initiate and join.
 */
package info1.network;

public class Game {

	private final int id;
	private Player initiator;
	private Player guest;

	/** The server's game ids start at 1. */
	public Game(int id) throws BadIdException {
		if (id < 1)
			throw new BadIdException();
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public void initiate(Player initiator) {
		this.initiator = initiator;
	}

	public void join(Player guest) {
		this.guest = guest;
	}

	public Player getInitiator() {
		return initiator;
	}
}
