package unnamed;

/**
 * Sets of the kinds of change ({@link UnitKind}) an element allows in the view.
 */
public final class UnitKinds {
	/** No change allowed. */
	public static final UnitKind[] NONE = {};
	/** Every change. */
	public static final UnitKind[] ALL = UnitKind.values();

	private UnitKinds() {
	}
}
