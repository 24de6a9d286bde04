package info1.ships;

import org.json.JSONArray;

/** A fleet handed in by the library's caller: one JSONArray of cells (each an ICoord's JSON) per ship. */
public interface INavyFleet {

	boolean isComplete();

	JSONArray asJSON();
}
