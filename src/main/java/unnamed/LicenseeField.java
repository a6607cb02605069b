package unnamed;

/** The fields of a licence that name its holder. */
public enum LicenseeField {
	USER_NAME, USER_MAIL, USER_COMPANY
}
