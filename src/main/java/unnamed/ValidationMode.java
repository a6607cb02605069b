package unnamed;

/**
 * How a saved document is validated: the user may not ask for validation (DEFAULT), every save asks for it
 * (MANDATORYVALIDATION), or the user chooses (VALIDATION).
 */
public enum ValidationMode {
	DEFAULT, VALIDATION, MANDATORYVALIDATION
}
