package unnamed;

import java.awt.Component;

import javax.swing.JPopupMenu;

/**
 * The window part that runs the user's tasks and shows their context menus, one at a time.
 */
class TaskRunner {
	private static final TaskRunner instance = new TaskRunner();
	private java.awt.Container panel;
	private AppContext2 controller;
	private javax.swing.JProgressBar progress;

	/** Runs the tasks of {@code panel}. */
	void setPanel(java.awt.Container panel) {
		this.panel = panel;
	}

	/** Runs the tasks in the context of {@code controller}. */
	void setController(AppContext2 controller) {
		this.controller = controller;
	}

	/** @return the bar that shows the progress of the task running; made the first time */
	javax.swing.JComponent getComponent() {
		if (progress == null) {
			progress = new javax.swing.JProgressBar(0, 100);
			progress.setStringPainted(false);
		}
		return progress;
	}
	/** The context menu now shown, or null. */
	JPopupMenu currentPopup;

	static TaskRunner getInstance() {
		return instance;
	}

	static TaskRunner create() {
		return new TaskRunner();
	}

	/** Shows a new, empty context menu at (x, y) of {@code invoker} in place of the one shown, and returns it. */
	JPopupMenu showPopup(Component invoker, int x, int y) {
		if (currentPopup != null)
			currentPopup.setVisible(false);
		currentPopup = new ContextPopupMenu(this);
		currentPopup.show(invoker, x, y);
		return currentPopup;
	}
}
