package unnamed;

/**
 * Where a change of a value on a settings panel comes from, which decides which of the panel's controls and
 * stores take it over.
 */
public enum UpdateSource {
	/** The user moved a slider or spinner, or ticked a box. */
	SpinnerUpdate,
	/** The user chose a preset in a combo box. */
	ComboUpdate,
	/** The panel shows the stored values. */
	GUIUpdate
}
