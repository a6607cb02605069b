package unnamed;

/**
 * The count option of the options, saved and read with the other options.
 */
public class CountOption {
	/** The option's count. */
	public static int value = 4;

	private CountOption() {
	}
}
