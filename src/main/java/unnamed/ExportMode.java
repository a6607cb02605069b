package unnamed;

/**
 * Where a task writes its messages when it has no log view of its own: {@link #DEFAULT}, the program's log.
 */
public enum ExportMode implements ExpandableView {
	DEFAULT;

	@Override
	public void info(String message) {
		Log.logger.info(message);
	}

	@Override
	public void error(String message) {
		Log.logger.error(message);
	}

	@Override
	public void finish() {
		Log.logger.debug("task finished");
	}
}
