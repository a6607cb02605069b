package unnamed;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

/**
 * The checks of {@link CollectionUtils} under the name some screens use, with the few that it lacks.
 */
public final class CollectionHelper {

	private CollectionHelper() {
	}

	/** @return the same as {@link CollectionUtils#isEmpty(Collection)} */
	public static boolean isEmpty(Collection<?> collection) {
		return CollectionUtils.isEmpty(collection);
	}

	/** @return the same as {@link CollectionUtils#isEmpty(Map)} */
	public static boolean isEmpty(Map<?, ?> map) {
		return CollectionUtils.isEmpty(map);
	}

	/** @return the same as {@link CollectionUtils#isNullOrEmpty(CharSequence)} */
	public static boolean isNullOrEmpty(CharSequence text) {
		return CollectionUtils.isNullOrEmpty(text);
	}

	/** @return the same as {@link CollectionUtils#isBlank(CharSequence)} */
	public static boolean isBlank(CharSequence text) {
		return CollectionUtils.isBlank(text);
	}

	/** @return the same as {@link CollectionUtils#asInstance(Object, Class, boolean)} */
	public static <T> T cast(Object value, Class<T> type, boolean required) {
		return CollectionUtils.asInstance(value, type, required);
	}

	/** @return the same as {@link CollectionUtils#format(String, Object...)} */
	public static String format(String pattern, Object[] args) {
		return CollectionUtils.format(pattern, args);
	}

	/** @return the first element the collection's iterator gives, or null for an empty or null collection */
	public static <T> T first(Collection<T> collection) {
		if (collection == null)
			return null;
		Iterator<T> iterator = collection.iterator();
		return iterator.hasNext() ? iterator.next() : null;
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
}
