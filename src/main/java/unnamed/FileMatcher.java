package unnamed;

/**
 * A test of files by kind that the licence check ({@link LicenseChecker}) finds its key files with.
 */
public interface FileMatcher extends FileFilter2 {
}
