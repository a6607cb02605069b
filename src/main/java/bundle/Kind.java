package bundle;

/**
 * Where a resource of the program is kept.
 */
public enum Kind {
	/** Inside the program's own package (its class path). */
	APP_PACKAGE
}
