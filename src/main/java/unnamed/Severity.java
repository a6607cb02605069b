package unnamed;

/**
 * How grave a message of a read or import is; the level orders them, the gravest highest.
 */
public enum Severity {
	INFO(1), WARNING(2), ERROR(3);

	private final int level;

	Severity(int level) {
		this.level = level;
	}

	/** @return the level of the messages of this severity */
	public int getLevel() {
		return level;
	}
}
