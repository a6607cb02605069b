package unnamed;

/**
 * The level (floor) of a site a scan was made on: its number, and its name when it has one.
 */
public class ScanLevel {
	private final int number;
	private final String name;

	public ScanLevel(int number, String name) {
		this.number = number;
		this.name = name;
	}

	/** @return the value shown for the level: its name, else its number */
	public Object levelValue() {
		return name != null && !name.isEmpty() ? name : Integer.valueOf(number);
	}

	public int getNumber() {
		return number;
	}

	@Override
	public String toString() {
		return String.valueOf(levelValue());
	}
}
