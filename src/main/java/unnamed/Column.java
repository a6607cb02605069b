package unnamed;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A column of a table of objects: one named value that each object of the table shows. Objects may
 * also bring columns of their own, known by name only ({@link #register(Object, String, Object)}).
 */
public interface Column {

	/** @return the name of the column, shown as its header */
	String getName();

	/** @return what the column is known by: its name unless the column has a key of its own */
	default Object getKey() {
		return getName();
	}

	/** @return the key of the column when it is a {@code type}, else null */
	default <T> T getKey(Class<T> type) {
		Object key = getKey();
		return type.isInstance(key) ? type.cast(key) : null;
	}

	/** @return what is known of the column's values (their kind); says nothing unless the column does */
	default ColumnDescriptor getDescriptor() {
		return ColumnDescriptor.NONE;
	}

	/** @return whether the column is the one named {@code name} */
	default boolean matches(String name) {
		return name != null && name.equals(getName());
	}

	/**
	 * Records that {@code owner} has the column {@code name}, with {@code value}.
	 */
	static void register(Object owner, String name, Object value) {
		if (owner == null || name == null)
			return;
		Named.COLUMNS.computeIfAbsent(name, Named::new).values.put(owner, value);
	}

	/**
	 * @return the column {@code name} that {@code owner} registered, or null
	 */
	static Column find(String name, Object owner) {
		Named column = name == null ? null : Named.COLUMNS.get(name);
		return column != null && column.values.containsKey(owner) ? column : null;
	}

	/** @return the value of the column {@code name} that {@code owner} registered, or null */
	static Object valueOf(String name, Object owner) {
		Named column = name == null ? null : Named.COLUMNS.get(name);
		return column == null ? null : column.values.get(owner);
	}

	/**
	 * A column that objects registered by its name, with the value each one gave.
	 */
	final class Named implements Column {
		private static final Map<String, Named> COLUMNS = new ConcurrentHashMap<>();
		private final String name;
		private final Map<Object, Object> values = Collections.synchronizedMap(new WeakHashMap<>());

		private Named(String name) {
			this.name = name;
		}

		@Override
		public String getName() {
			return name;
		}

		@Override
		public String toString() {
			return name;
		}
	}
}
