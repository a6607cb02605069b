package unnamed;

import java.util.Objects;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * The context of a project open in a main window: the program's context ({@link AppContext2}), the project,
 * the window, and how the window shows the project (its view modes and colour mode).
 */
public class AppContext4 {
	private final AppContext2 app;
	private final Project project;
	private final JFrame mainWindow;
	private boolean firstMode;
	private boolean secondMode;
	private int colorMode;

	/**
	 * @param app        the program's context
	 * @param project    the project open
	 * @param mainWindow the window it is open in
	 */
	public AppContext4(AppContext2 app, Project project, JFrame mainWindow) {
		this.app = Objects.requireNonNull(app);
		this.project = project;
		this.mainWindow = mainWindow;
	}

	/**
	 * Starts the program again, in a new process with this one's command line, and ends this one (a
	 * new licence is taken at the next start).
	 */
	public void restart() {
		ProcessHandle.Info info = ProcessHandle.current().info();
		if (info.command().isEmpty()) {
			Log.logger.error("the program can't be started again: its command is not known");
			return;
		}
		java.util.List<String> command = new java.util.ArrayList<>();
		command.add(info.command().get());
		info.arguments().ifPresent(a -> command.addAll(java.util.Arrays.asList(a)));
		try {
			new ProcessBuilder(command).inheritIO().start();
		} catch (java.io.IOException e) {
			Log.logger.error("the program can't be started again: " + e.getMessage());
			return;
		}
		if (mainWindow != null)
			mainWindow.dispose();
		System.exit(0);
	}

	/** @return the program's context */
	public AppContext2 getAppContext() {
		return app;
	}

	/** @return the same as {@link #getAppContext()} */
	public AppContext2 getApp() {
		return app;
	}

	/** @return the project open */
	public Project getProject() {
		return project;
	}

	/** @return the window the project is open in */
	public JFrame getMainWindow() {
		return mainWindow;
	}

	public boolean isFirstMode() {
		return firstMode;
	}

	/** Sets the first view mode and redraws the window. */
	public void setFirstMode(boolean firstMode) {
		this.firstMode = firstMode;
		refreshUi();
	}

	public boolean isSecondMode() {
		return secondMode;
	}

	/** Sets the second view mode and redraws the window. */
	public void setSecondMode(boolean secondMode) {
		this.secondMode = secondMode;
		refreshUi();
	}

	/** @return the colour mode of the window (a number the settings screen chooses) */
	public int getColorMode() {
		return colorMode;
	}

	public void setColorMode(int colorMode) {
		this.colorMode = colorMode;
	}

	/** @return the workspace the program works in */
	public Workspace getWorkspace() {
		return AppHost.getInstance().getWorkspace();
	}

	/** Lays the panels of the window out again. */
	public void refreshPanels() {
		if (mainWindow != null)
			mainWindow.getContentPane().revalidate();
	}

	/** Redraws the window. */
	public void refreshUi() {
		if (mainWindow != null)
			mainWindow.repaint();
	}

	/** Gives the window's components the look and feel in use. */
	public void reloadTheme() {
		if (mainWindow != null)
			SwingUtilities.updateComponentTreeUI(mainWindow);
	}

	/** @return the program's settings: its folders, sharing and interface options */
	public AppContext getConfig() {
		return AppContext.getInstance();
	}
}
