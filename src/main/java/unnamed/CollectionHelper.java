package unnamed;

import java.text.MessageFormat;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

/**
 * Small checks and conversions of collections, texts and values.
 */
public final class CollectionHelper {

	private CollectionHelper() {
	}

	/** @return whether the collection is null or has no elements */
	public static boolean isEmpty(Collection<?> collection) {
		return collection == null || collection.isEmpty();
	}

	/** @return whether the map is null or has no entries */
	public static boolean isEmpty(Map<?, ?> map) {
		return map == null || map.isEmpty();
	}

	/** @return whether the text is null or empty */
	public static boolean isNullOrEmpty(String text) {
		return text == null || text.isEmpty();
	}

	/** @return whether the text is null, empty or only white space */
	public static boolean isBlank(String text) {
		return text == null || text.trim().isEmpty();
	}

	/** @return the first element the collection's iterator gives, or null for an empty or null collection */
	public static <T> T first(Collection<T> collection) {
		if (collection == null)
			return null;
		Iterator<T> iterator = collection.iterator();
		return iterator.hasNext() ? iterator.next() : null;
	}

	/**
	 * @param value the value
	 * @param type the type wanted
	 * @param convert whether a value of another type is turned into a text for {@code String.class}
	 * @return the value as {@code type}, or null when it is not of that type
	 */
	public static <T> T cast(Object value, Class<T> type, boolean convert) {
		if (type.isInstance(value))
			return type.cast(value);
		if (convert && value != null && type == String.class)
			return type.cast(String.valueOf(value));
		return null;
	}

	/**
	 * @return the constant of {@code type} named {@code name} (case ignored), or {@code fallback}
	 */
	public static <E extends Enum<E>> E parseEnum(Class<E> type, String name, E fallback) {
		if (name != null) {
			for (E constant : type.getEnumConstants()) {
				if (constant.name().equalsIgnoreCase(name.trim()))
					return constant;
			}
		}
		return fallback;
	}

	/** @return {@code pattern} with {0}, {1}... replaced by {@code args} */
	public static String format(String pattern, Object[] args) {
		return MessageFormat.format(pattern, args);
	}
}
