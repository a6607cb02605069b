package unnamed;

/**
 * The text option of the options (the color level name), saved and read with the other options.
 */
public class TextOption {
	/** The option's text. */
	public static String value = "";

	private TextOption() {
	}
}
