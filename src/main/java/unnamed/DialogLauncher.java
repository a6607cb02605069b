package unnamed;

/**
 * Starts a {@link BaseDialog} on its own (BaseDialog's main): a dialog with its three panels over the
 * main window, which is opened first when none is open.
 */
class DialogLauncher implements Runnable {

	@Override
	public void run() {
		MainWindow3 window = MainWindow3.getInstance();
		if (window == null)
			window = new MainWindow3(AppContext.getInstance(), new PropertyMap());
		BaseDialog dialog = new BaseDialog("", window,
				(byte) (BaseDialog.FLAG_TOP | BaseDialog.FLAG_MIDDLE | BaseDialog.FLAG_BOTTOM));
		dialog.initLayout();
		dialog.setVisible(true);
	}
}
