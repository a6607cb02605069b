package unnamed;

/** The fields of its own that a licence of this program signs. */
public enum LicenseField {
	PROJECTID, LICCODE, LICDNS, LICHWID, KEYSTRING
}
