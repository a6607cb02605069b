package unnamed;

/**
 * How a viewer loads what it shows: when the user asks (manual) or as soon as it is shown (automatic).
 */
public enum LoadMode {
	MANUAL, AUTOMATIC
}
