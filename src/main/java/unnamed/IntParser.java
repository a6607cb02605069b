package unnamed;

/**
 * Reads whole numbers from texts that a database or a file holds.
 */
public final class IntParser {

	private IntParser() {
	}

	/**
	 * @param text a whole number, blanks around it allowed
	 * @return its value; 0 for null, an empty text or a text that is no number
	 */
	public static int parse(String text) {
		if (text == null || text.trim().isEmpty()) {
			return 0;
		}
		try {
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			Log.logger.debug("not a whole number: " + text);
			return 0;
		}
	}
}
