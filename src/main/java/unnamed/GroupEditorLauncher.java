package unnamed;

/**
 * Opens a {@link GroupEditor} on the event thread (its {@code main}): a new group (none is handed in, so the editor
 * creates one) of a project of its own.
 */
class GroupEditorLauncher implements Runnable {

	@Override
	public void run() {
		try {
			GroupEditor editor = new GroupEditor(new Project2(), null);
			editor.setVisible(true);
		} catch (Exception e) {
			Log.logger.error(Log.stackTrace(e));
		}
	}
}
