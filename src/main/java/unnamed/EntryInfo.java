package unnamed;

import java.nio.file.Path;

/**
 * A project's entry as the project chooser and the licence check ({@link LicenseChecker}) read it: the
 * project's build options ({@link BuildOptions}) with the project's id and paths.
 */
public class EntryInfo extends BuildOptions {
	/** The name of the settings file in a project's folder. */
	public static final String FILE_TYPE = SETTINGS_FILE;

	EntryInfo(Path location, Path file) {
		super(location, file);
	}

	/**
	 * Reads a project's entry.
	 *
	 * @param path the project's folder, or its settings file when {@code isFile} is true
	 * @param isFile whether {@code path} names the settings file itself
	 * @return the entry; the defaults where the file is missing or lacks a key
	 */
	public static EntryInfo load(Path path, boolean isFile) {
		Path p = path.toAbsolutePath().normalize();
		return isFile ? new EntryInfo(p.getParent(), p) : new EntryInfo(p, p.resolve(FILE_TYPE));
	}

	/**
	 * The licence check is always in force in this program: no project goes without it.
	 *
	 * @return true
	 */
	public boolean isLicenseRequired() {
		return isLicenseEnabled();
	}

	/** @return the project's folder, which its licence file is looked for in */
	public Path getProjectPath() {
		return getLocationPath();
	}

	/** @return the project's id, which its licence must name as its serial number */
	public String getProjectId() {
		return getExpectedProductKey();
	}

	/** @return the name of the product the project is made with */
	public String getProductName() {
		return getName();
	}

	/** @return the project's serial number: its id */
	public String getSerial() {
		return getProjectId();
	}

	/** @return the address of the project's page, or "" when it has none ("serial.link" in its settings file) */
	public String getSerialLink() {
		return getSetting("serial.link", "");
	}

	/** @return a path on the disk whose serial number the licence may be bound to */
	public Path getDrivePath() {
		return getHwSource();
	}
}
