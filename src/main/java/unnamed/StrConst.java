package unnamed;

/**
 * What is told of the progress of a {@link ProgressTask}: the main window implements it to show the
 * progress of the processing it started.
 */
public interface StrConst {

	/**
	 * Tells of a step of a task.
	 *
	 * @param event the step: its properties name the task, the counts and the part done
	 */
	void onProgress(ProgressEvent event);
}
