package unnamed;

/**
 * Opens a {@link ScenarioEditor} on the event thread (its {@code main}): the default scenario of a project of
 * its own.
 */
class Launcher2 implements Runnable {

	@Override
	public void run() {
		try {
			ScenarioEditor editor = new ScenarioEditor(new Project2(), null);
			editor.setVisible(true);
		} catch (Exception e) {
			Log.logger.error(Log.stackTrace(e));
		}
	}
}
