package unnamed;

/**
 * A kind of file known by its extension, as the licence check ({@link LicenseChecker}) names its key
 * files: a {@link FileTypes} that is a {@link FileMatcher}.
 */
public class FileType extends FileTypes implements FileMatcher {

	/** @param nameOrExtension an extension, or a file name whose extension the type takes */
	public FileType(String nameOrExtension) {
		super(nameOrExtension);
	}
}
