package unnamed;

import java.util.LinkedHashMap;

/**
 * Named values that describe something (the settings of an event model, the keys written with an
 * export, an entry read from a resource list), kept in the order they were put.
 */
public class Metadata extends LinkedHashMap<String, Object> {
	private static final long serialVersionUID = 1L;
}
