package unnamed;

/** The fields of its own that a licence of this program signs, as {@link LicenseChecker} names them. */
public enum LicenseProperty {
	PROJECTID, LICCODE, LICDNS, LICHWID, KEYSTRING
}
