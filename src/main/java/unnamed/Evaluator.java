package unnamed;

/**
 * A value that works out its own result for a key, instead of having it looked up by {@link Query}.
 */
public interface Evaluator {

	/**
	 * @param key the name of what is asked for
	 * @param input the characters of the input record
	 * @return the result, or null
	 */
	Object evaluate(String key, String[] input);
}
