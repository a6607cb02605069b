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
}
