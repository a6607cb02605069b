package unnamed;

/**
 * Options of {@link TextNormalizer#normalize(String, TextOptions...)}.
 */
public enum TextOptions {
	/** drop the characters before the first letter or digit (a byte order mark, a quote...) */
	REMOVE_BAD_FIRST_CHAR
}
