package unnamed;

/**
 * The kinds of element models a project's {@link ModelFactory} holds.
 */
public enum ModelType {
	/** The elements read from the files the user drops on the main window. */
	DacElements
}
