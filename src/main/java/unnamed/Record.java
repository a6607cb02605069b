package unnamed;

import java.util.LinkedHashMap;

/**
 * A record of settings or values: entries by key, kept in the order they were put.
 */
public class Record extends LinkedHashMap<Object, Object> {
	private static final long serialVersionUID = 1L;

	/** @return the value held for {@code key}, or null */
	public Object lookup(Object key) {
		return get(key);
	}
}
