package unnamed;

/**
 * How a dialog is used: a file dialog that saves one file ({@link FileDialog}), or the modes of the
 * transform dialog (importing, exporting, or free, not modal).
 */
public enum DialogMode {
	SAVE_ONE, IMPORT, EXPORT, FREE;

	private static volatile boolean flag = true;
	private static volatile boolean secondaryFlag;

	/**
	 * @return the transform dialog's first switch, on unless set off: while it is on, a dialog that is not free
	 *         shows the zero position, keeps its type boxes when the project has a type, and stays among the
	 *         program's open windows while it is shown
	 */
	public static boolean getFlag() {
		return flag;
	}

	public static void setFlag(boolean on) {
		flag = on;
	}

	/** @return the transform dialog's second switch, off: while it is on, the scale is labelled as relative */
	public static boolean getSecondaryFlag() {
		return secondaryFlag;
	}
}
