package unnamed;

/**
 * Opens an {@link ItemEditorDialog} on the event thread (its {@code main}): the annotations of a camera of its own.
 */
class StartupTask implements Runnable {
	@Override
	public void run() {
		try {
			ItemEditorDialog dialog = new ItemEditorDialog(new Camera2(), null);
			dialog.setVisible(true);
		} catch (Exception e) {
			Log.logger.error(Log.stackTrace(e));
		}
	}
}
