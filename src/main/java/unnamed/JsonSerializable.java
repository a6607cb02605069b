package unnamed;

import javax.json.JsonObject;
import javax.json.JsonObjectBuilder;

/**
 * Something that writes itself into a JSON object and reads itself back from one (an animation,
 * a route of segments).
 */
public interface JsonSerializable {
	/**
	 * Adds this object's values to {@code output}.
	 *
	 * @return whether the values were written
	 */
	boolean writeJson(JsonObjectBuilder output);

	/**
	 * Sets this object's values from {@code input}.
	 *
	 * @return whether the values were read
	 */
	boolean readJson(JsonObject input);
}
