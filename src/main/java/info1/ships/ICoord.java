package info1.ships;

import org.json.JSONObject;

/** One cell of the sea, handed in by the library's caller. */
public interface ICoord {

	JSONObject asJSON();
}
