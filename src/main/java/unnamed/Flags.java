package unnamed;

/**
 * Flags that are read from a source and can be read again.
 */
class Flags {
	/** Whether drawing waits for the screen's refresh (vertical sync). */
	static boolean vsyncEnabled;

	private final java.util.function.Supplier<String[]> source;
	private volatile String[] values = new String[0];

	Flags(java.util.function.Supplier<String[]> source) {
		this.source = source;
	}

	/** Reads the flags again from their source. */
	void refresh() {
		String[] read = source.get();
		values = read == null ? new String[0] : read.clone();
	}

	/** @return whether {@code flag} was set when the flags were last read */
	boolean isSet(String flag) {
		for (String v : values)
			if (v.equals(flag))
				return true;
		return false;
	}
}
