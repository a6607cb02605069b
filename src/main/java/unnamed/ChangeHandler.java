package unnamed;

/**
 * An object whose changes the user makes through the program's dialogs: it has a label, can be
 * selected, and keeps its properties.
 */
interface ChangeHandler {
	/** @return the label shown for the object */
	String getLabel();

	/** @return whether the object is selected */
	boolean isSelected();

	/** Selects the object or not. */
	void setSelected(boolean selected);

	/** @return the object's properties */
	PropertyMap getProperties();

	/**
	 * @param kind   the kind of change
	 * @param filter what decides besides, or null
	 * @return whether the object takes a change of {@code kind}: a move or turn that {@code filter} lets through
	 */
	default boolean accepts(UnitKind kind, ChangeFilter filter) {
		return kind != UnitKind.DEFAULT && (filter == null || filter.accept(this, kind));
	}
}
