package unnamed;

/**
 * Opens an {@link ItemEditorDialog} on the event thread (its {@code main}): the notes of a camera of its own, which
 * the user may edit.
 */
class StartupTask implements Runnable {
	@Override
	public void run() {
		try {
			Camera2 camera = new Camera2();
			camera.setAllowCommentEditing(true);
			ItemEditorDialog dialog = new ItemEditorDialog(camera, null);
			dialog.setVisible(true);
		} catch (Exception e) {
			Log.logger.error(Log.stackTrace(e));
		}
	}
}
