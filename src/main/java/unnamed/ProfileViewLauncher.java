package unnamed;

/**
 * Opens a {@link ProfileView} on the event thread (its {@code main}): the root group of a store of its own.
 */
class ProfileViewLauncher implements Runnable {

	@Override
	public void run() {
		try {
			ProfileView view = new ProfileView(new ItemStore(null), null);
			view.setVisible(true);
		} catch (Exception e) {
			Log.logger.error(Log.stackTrace(e));
		}
	}
}
