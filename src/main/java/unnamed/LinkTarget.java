package unnamed;

/**
 * A key of a property that an item shows, exports or lets edit (a column of the property table, an export
 * field). Keys come in kinds, most of them enums ({@link FrameProperty}...); {@link #as(Class)} tells of which
 * kind a key is.
 */
public interface LinkTarget {
	/** The key that stands for all the properties an item has. */
	LinkTarget ALL = new LinkTarget() {
		@Override
		public String toString() {
			return "ALL";
		}
	};

	/** @return this key as a key of the given kind, or null when it is of another kind */
	default <T> T as(Class<T> kind) {
		return kind.isInstance(this) ? kind.cast(this) : null;
	}

	/** @return this key as a key of the given kind, or null when it is of another kind */
	default <T> T get(Class<T> kind) {
		return as(kind);
	}

	/** The same as {@link #as(Class)}. */
	default <T> T unwrap(Class<T> kind) {
		return as(kind);
	}

	/** @return what is known of the key's values (their kind); says nothing unless the key does */
	default ColumnDescriptor getDescriptor() {
		return ColumnDescriptor.NONE;
	}

	/** Keeps the imported value {@code value} of the column named {@code name} as an attribute of {@code record}. */
	static void link(DbRecord record, String name, String value) {
		record.setAttribute(name, value, false);
	}

	/** @return the column of {@code record} named {@code name} (case is ignored), or null when it has none */
	static LinkTarget resolve(String name, DbRecord record) {
		return record.streamAttributes().filter(key -> key.toString().equalsIgnoreCase(name)).findFirst()
				.orElse(null);
	}
}
