package unnamed;

/**
 * Told of each command the program runs ({@link AppContext3#dispatch(Command, Object)}), so that it can show
 * what the command changed.
 */
public interface UpdateListener {
	/**
	 * @param command the command run
	 * @param value   what it was run with, or null
	 */
	void onUpdate(Command command, Object value);
}
