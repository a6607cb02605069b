package unnamed;

/**
 * Sends the commands that carry effects ({@link Command#Command(Effect)}) on: the effect's message goes to
 * the log, with its detail when debugging is on.
 */
public final class Dispatcher {
	private Dispatcher() {
	}

	/** Sends a command on; a command without an effect is logged by its name. */
	public static void dispatch(Command command) {
		Effect effect = command.getEffect();
		if (effect == null) {
			Log.logger.debug("Command {}", command.getName());
			return;
		}
		String message = effect.describe(Log.logger.isDebugEnabled());
		if (effect.status == Status.DONE_FAIL || effect.status == Status.ABORT)
			Log.logger.warn(message);
		else
			Log.logger.info(message);
	}
}
