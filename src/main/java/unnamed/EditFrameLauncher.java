package unnamed;

/**
 * Opens an {@link EditFrame} on the event thread (its {@code main}): an item of its own with one entry saved, which
 * is the selected one the frame's fields show.
 */
class EditFrameLauncher implements Runnable {

	@Override
	public void run() {
		try {
			PlacedItem item = new PlacedItem("");
			item.save(new Entry());
			EditFrame frame = new EditFrame(new Project2(), item);
			frame.setVisible(true);
		} catch (Exception e) {
			Log.logger.error(Log.stackTrace(e));
		}
	}
}
