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
}
