package unnamed;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observer;
import java.util.stream.Stream;

/**
 * A task that works on one file (the spreadsheet or report it reads, imports or exports from), shown as a section
 * of settings: the file's path, a status text that lists the task's warnings, and a run. Subclasses give the
 * settings, the checks ({@link #refreshWarnings()}) and the work ({@link #runExport()}).
 * <p>
 * Its subclasses know some members under two names: path = report path, file name = status text, execute = run
 * export, report issues = refresh warnings, steps = settings, help text = description, summary text = label.
 */
public abstract class ExportTask {
	/** The text that lists the task's warnings (the same text as {@link #fileName}). */
	protected String statusText;
	/** The status text, as some subclasses call it. */
	protected String fileName;
	/** The template the task's file is made from. */
	protected File defaultFile;

	private Path reportPath;
	private volatile boolean running;
	private final Map<LinkTarget, List<Observer>> observers = new HashMap<>();

	/** @return the file the task works on, or null */
	public Path getReportPath() {
		return reportPath;
	}

	/** Sets the file the task works on and checks the settings again. */
	public boolean setReportPath(Path reportPath) {
		this.reportPath = reportPath;
		refreshWarnings();
		return true;
	}

	/** The same as {@link #getReportPath()}. */
	public Path getPath() {
		return getReportPath();
	}

	/** The same as {@link #setReportPath(Path)}. */
	public boolean setPath(Path path) {
		return setReportPath(path);
	}

	/** @return the text that lists the task's warnings */
	public String getStatusText() {
		return statusText;
	}

	/** Sets the text that lists the task's warnings. */
	public boolean setStatusText(String statusText) {
		this.statusText = statusText;
		this.fileName = statusText;
		return true;
	}

	/** The same as {@link #getStatusText()}. */
	public String getFileName() {
		return fileName;
	}

	/** The same as {@link #setStatusText(String)}. */
	public boolean setFileName(String fileName) {
		return setStatusText(fileName);
	}

	/** @return the template the task's file is made from */
	public File getTemplateFile() {
		return defaultFile;
	}

	/** @return whether the task's file is there */
	public boolean sourceExists() {
		return reportPath != null && Files.isRegularFile(reportPath);
	}

	/** The same as {@link #sourceExists()}. */
	public boolean pathExists() {
		return sourceExists();
	}

	/** @return whether the task can run on its file */
	public boolean isSourceValid() {
		return sourceExists() && !running;
	}

	/** @return whether the task is running now */
	public boolean isRunning() {
		return running;
	}

	/**
	 * Runs the task, then checks the settings again.
	 *
	 * @return whether it did its work
	 */
	public boolean run() {
		running = true;
		try {
			return execute();
		} finally {
			running = false;
			refreshWarnings();
		}
	}

	/** Does the task's work; the same as {@link #runExport()} unless a subclass does it here. */
	protected boolean execute() {
		return runExport();
	}

	/** Does the task's work. */
	protected boolean runExport() {
		return false;
	}

	/** Checks the settings and puts the warnings in the status text; the same as {@link #reportIssues()}. */
	protected void refreshWarnings() {
		reportIssues();
	}

	/** Checks the settings and puts the warnings in the status text. */
	protected void reportIssues() {
	}

	/** @return the settings shown for the task; the same as {@link #getSteps()} */
	public Stream<LinkTarget> getSettings() {
		return getSteps();
	}

	/** @return the settings shown for the task */
	public Stream<LinkTarget> getSteps() {
		return Stream.empty();
	}

	/** @return the title the task is shown under */
	public abstract String getTitle();

	/** @return what the task does; the same as {@link #getHelpText()} */
	protected String getDescription() {
		return getHelpText();
	}

	/** @return what the task does */
	protected String getHelpText() {
		return "";
	}

	/** @return the label of the task's run; the same as {@link #getSummaryText()} */
	protected String getLabel() {
		return getSummaryText();
	}

	/** @return the label of the task's run */
	protected String getSummaryText() {
		return "";
	}

	/** Tells {@code observer} when the setting {@code key} changes. */
	public void addObserver(LinkTarget key, Observer observer) {
		observers.computeIfAbsent(key, k -> new ArrayList<>()).add(observer);
	}

	public void removeObserver(LinkTarget key, Observer observer) {
		List<Observer> list = observers.get(key);
		if (list != null) {
			list.remove(observer);
		}
	}

	/**
	 * Tells the observers of {@code key} that its value changed.
	 *
	 * @param previous the value it had before
	 */
	protected void notifyChanged(LinkTarget key, Object previous) {
		List<Observer> list = observers.get(key);
		if (list == null) {
			return;
		}
		for (Observer observer : new ArrayList<>(list)) {
			observer.update(null, previous);
		}
	}
}
