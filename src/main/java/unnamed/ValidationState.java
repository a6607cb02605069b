package unnamed;

/** The validation state written into a saved document's status. */
public enum ValidationState {
	Pending, Validated
}
