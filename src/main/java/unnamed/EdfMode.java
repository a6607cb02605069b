package unnamed;

/**
 * The editions (modes) that a licence of the program can be used in; the licence dialog lets the
 * user choose one when the licence leaves the choice.
 */
public enum EdfMode {
	UNDEFINED("Undefined"), STANDARD("Standard"), EXPERT("Expert"), DISCOVERPLUS("Discover+"),
	EDFSTANDARD("EDF Standard"), EDFAVANCEE("EDF Avancée");

	private final String label;

	EdfMode(String label) {
		this.label = label;
	}

	/** @return the mode's name as it is shown */
	public String getLabel() {
		return label;
	}

	/** @return the key of the mode's name in the program's texts */
	public String getLabelKey() {
		return "edition." + name().toLowerCase(java.util.Locale.ROOT);
	}

	@Override
	public String toString() {
		return label;
	}
}
