package unnamed;

/**
 * One named value of the environment the program runs in (see {@link Environment2#getEntries()}).
 */
class EnvironmentEntry {
	private final String name;
	private final String value;

	EnvironmentEntry(String name, String value) {
		this.name = name;
		this.value = value;
	}

	String getName() {
		return name;
	}

	String getValue() {
		return value;
	}

	@Override
	public String toString() {
		return name + "=" + value;
	}
}
