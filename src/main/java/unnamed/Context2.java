package unnamed;

/**
 * What an item window works in: the program as it was started.
 */
public class Context2 {

	/** @return the flags the program was started with, or null (see {@link Environment2#flags()}) */
	public static String[] getArgs() {
		return Environment2.flags();
	}
}
