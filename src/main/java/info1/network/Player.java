package info1.network;

import org.json.JSONObject;

public class Player {

	private final String name;

	public Player(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/** The body that suscribeNewPlayer posts: {"nom": name}. */
	public JSONObject asJSON() {
		return new JSONObject().put("nom", name);
	}
}
