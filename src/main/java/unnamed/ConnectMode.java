package unnamed;

/**
 * The ways of activating the program that the {@link ConnectionDialog} offers.
 */
public enum ConnectMode {
	/** type in the activation key */
	ENTER_KEY("Enter a key"),
	/** ask a licence server */
	QUERY_SERVER("Query a server");

	private final String label;

	ConnectMode(String label) {
		this.label = label;
	}

	@Override
	public String toString() {
		return label;
	}
}
