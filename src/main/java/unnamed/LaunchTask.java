package unnamed;

/**
 * Starts the route editor on its own (its {@code main}): an empty store, its default route.
 */
class LaunchTask implements Runnable {

	@Override
	public void run() {
		try {
			RouteEditorFrame frame = new RouteEditorFrame(new ItemStore(null), null);
			frame.pack();
			frame.setVisible(true);
		} catch (Exception e) {
			Log.logger.error(e);
		}
	}
}
