package unnamed;

/**
 * The kinds of quantity the program's fields show (lengths and angles) and its exports write (also surfaces,
 * volumes and durations). Their observers are kept under
 * {@link #getKey()} in {@link QuantityObservers}.
 */
public enum QuantityKind {
	LENGTH, ANGLE, SURFACE, VOLUME, TIME;

	/** @return the key the observers of quantities of this kind are kept under */
	public String getKey() {
		return "quantity." + name().toLowerCase(java.util.Locale.ROOT);
	}
}
