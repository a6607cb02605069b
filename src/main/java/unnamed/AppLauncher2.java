package unnamed;

/**
 * Opens an {@link EntryListFrame} on the event thread (its {@code main}): the entries of the default group
 * of a store of its own.
 */
class AppLauncher2 implements Runnable {

	@Override
	public void run() {
		try {
			ItemStore store = new ItemStore(null);
			EntryListFrame frame = new EntryListFrame(store, store.getDefaultRoute());
			frame.setVisible(true);
		} catch (Exception e) {
			Log.logger.error(Log.stackTrace(e));
		}
	}
}
