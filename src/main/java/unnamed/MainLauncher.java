package unnamed;

/**
 * Shows a {@link ColumnExportFrame} on the event thread (its {@code main}): the program's features
 * that each edition turns on.
 */
class MainLauncher implements Runnable {

	@Override
	public void run() {
		try {
			ColumnExportFrame frame = new ColumnExportFrame();
			frame.refreshColumns();
			frame.setLocationRelativeTo(null);
			frame.setVisible(true);
		} catch (Exception e) {
			Log.logger.error(Log.stackTrace(e));
		}
	}
}
