package unnamed;

/**
 * How blocks are made: how many, their size and the factor between them; saved and read with the options.
 */
public class BlockOptions {
	public static int count = 8;
	public static int size = 256;
	public static double factor = 2.0;

	private BlockOptions() {
	}
}
