package unnamed;

/**
 * Looks the program's texts up ({@link Messages}).
 */
public final class MsgLoader {
	private MsgLoader() {
	}

	/** @return the text of {@code key} in the language in use */
	public static String getText(String key) {
		return Messages.get(key);
	}
}
