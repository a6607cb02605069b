package unnamed;

/**
 * A window that shows the progress of a long job, such as the start of the program: a line of
 * status text and a bar. A view implements {@link #setProgress(double)} and one of the two status
 * methods (each of them hands on to the other), and one of the two methods that hide it.
 */
public interface ProgressView {

	/**
	 * Shows {@code status} as the line of text under the bar.
	 *
	 * @param status the text
	 */
	default void setStatus(String status) {
		setStatusText(status);
	}

	/**
	 * The same as {@link #setStatus(String)}.
	 *
	 * @param status the text
	 */
	default void setStatusText(String status) {
		setStatus(status);
	}

	/**
	 * Moves the bar.
	 *
	 * @param progress the part of the job that is done, from 0 to 1
	 */
	void setProgress(double progress);

	/** Hides the view when the job is done. */
	default void dismiss() {
		hideWindow();
	}

	/** The same as {@link #dismiss()}. */
	default void hideWindow() {
		dismiss();
	}
}
