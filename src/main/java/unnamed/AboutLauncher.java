package unnamed;

/**
 * Shows the {@link AboutWindow} on the event queue ({@link AboutWindow#main(String[])}).
 */
class AboutLauncher implements Runnable {

	@Override
	public void run() {
		try {
			AboutWindow window = new AboutWindow();
			window.setVisible(true);
		} catch (Exception e) {
			Log.logger.error(Log.describe(e));
		}
	}
}
