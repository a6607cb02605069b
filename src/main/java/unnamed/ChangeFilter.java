package unnamed;

/**
 * Decides which changes of an object made through a dialog are let through.
 */
public interface ChangeFilter {
	/** @return whether {@code handler} may take a change of {@code kind} */
	boolean accept(ChangeHandler handler, UnitKind kind);
}
