package unnamed;

/**
 * A kind of file known by its extension, as the licence check ({@link LicenseChecker}) names its key
 * files: a {@link FileTypes} that is a {@link FileMatcher}.
 */
public class FileType extends FileTypes implements FileMatcher {

	/** @param nameOrExtension an extension, or a file name whose extension the type takes */
	public FileType(String nameOrExtension) {
		super(nameOrExtension);
		this.name = nameOrExtension == null ? "" : nameOrExtension;
	}

	private final String name;

	/** @return the name the type was made from, without what follows a '?' or '#' and without the folders before it */
	public String path() {
		String s = name.split("[?#]", 2)[0];
		return s.substring(s.lastIndexOf('/') + 1);
	}
}
