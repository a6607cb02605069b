package unnamed;

/**
 * A section of a fitting file ({@link SettingsStore#parse(String)}): its "key = value" lines, read into its
 * values. The kinds of section are subclasses, registered under their version number.
 */
public class Helpers {
	/** the values of the section, by key */
	protected final PropertyMap values = new PropertyMap();

	/** Reads the "key = value" (or "key: value") lines of the section; other lines are left out. */
	public void readLines(String[] lines) {
		for (String line : lines) {
			int i = line.indexOf('=');
			if (i < 0)
				i = line.indexOf(':');
			if (i > 0)
				values.set(line.substring(0, i).trim(), line.substring(i + 1).trim());
		}
	}
}
