package unnamed;

/**
 * Hears of changes of the program's model: a change of the selection, and a part of the model that changed.
 */
public interface ModelChangeListener {

	/**
	 * The selection changed.
	 *
	 * @param before what was selected
	 * @param after  what is selected now
	 */
	void onSelectionChanged(ModelEvent before, ModelEvent after);

	/** @param changed the part of the model that changed */
	void onModelChanged(ModelChangeListener changed);
}
