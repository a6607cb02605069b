package unnamed;

/**
 * The ways of giving the licence key that the {@link KeyEntryDialog} offers.
 */
public enum InputMode {
	/** type in the key */
	ENTER_KEY("Enter a key"),
	/** ask a licence server */
	QUERY_SERVER("Query a server");

	private final String label;

	InputMode(String label) {
		this.label = label;
	}

	@Override
	public String toString() {
		return label;
	}
}
