package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An event of a track (see {@link TrackListener}): the values it carries, each under its name.
 */
public class AttributeHolderEpsilon {
	private final Map<String, Object> attributes = new LinkedHashMap<>();

	/** Puts {@code value} under {@code name}, replacing the value it had. */
	public void put(String name, Object value) {
		attributes.put(name, value);
	}

	/** @return the value under {@code name}, or null */
	public Object getAttribute(String name) {
		return attributes.get(name);
	}
}
