package unnamed;

import Registry.Project;

/**
 * The user's settings of the program while it runs. There is one.
 */
public class AppSettings {
	/** Whether the offset of a projection is fixed (not to be changed by the user). */
	public static boolean offsetFixed = false;

	private static final AppSettings instance = new AppSettings();

	private volatile boolean enabled = true;

	/** @return the settings */
	public static AppSettings getInstance() {
		return instance;
	}

	/** The same as {@link #getInstance()}. */
	public static AppSettings instance() {
		return instance;
	}

	private final java.util.List<Object> contexts = new java.util.concurrent.CopyOnWriteArrayList<>();

	/** Registers a view's context (a dock panel hands them in when it starts), once. */
	public void register(Object context) {
		if (context != null && !contexts.contains(context))
			contexts.add(context);
	}

	/** @return the views' contexts registered */
	public java.util.List<Object> getContexts() {
		return contexts;
	}

	/** @return a new log of a task titled {@code title} */
	public Log2 createLog(String title) {
		return new Log2(title);
	}

	/** @return whether the program's work is enabled; the licence check fails while it is not */
	public boolean isEnabled() {
		return enabled;
	}

	/** @param enabled whether the program's work is enabled */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	private final PropertyMap values = new PropertyMap();

	/** Sets the named setting to {@code value}. */
	public void set(String name, Object value) {
		values.put(name, value);
	}

	/** @return the named setting, or null when it was not set */
	public Object get(String name) {
		return values.get(name);
	}

	/** @return how saved documents are validated: the setting "validation.mode" (a {@link ValidationMode}'s name), DEFAULT when unset */
	public ValidationMode getValidationMode() {
		Object mode = get("validation.mode");
		if (mode instanceof ValidationMode)
			return (ValidationMode) mode;
		try {
			return mode == null ? ValidationMode.DEFAULT : ValidationMode.valueOf(mode.toString());
		} catch (IllegalArgumentException e) {
			Log.logger.warn("unknown validation mode " + mode);
			return ValidationMode.DEFAULT;
		}
	}

	/** @return the archiver of saved documents, into the setting "archive.folder" or else the home folder's "archive" */
	public Archiver getArchiver() {
		Object folder = get("archive.folder");
		return new Archiver(folder != null ? java.nio.file.Paths.get(folder.toString())
				: AppContext.getInstance().getHomeDir("archive", false));
	}

	// The publishing of the open project (ProjectDialog2): see ProjectPublisher.
	private final ProjectPublisher publisher = new ProjectPublisher();

	/** @return the project open in the program, or null */
	public Project getOpenProject() {
		return publisher.getOpenProject();
	}

	/** @return the output folder the open project is compiled into (see {@link ProjectPublisher#getOutputPath}) */
	public java.nio.file.Path getOutputPath() {
		Project project = getOpenProject();
		return project == null ? null : publisher.getOutputPath(project);
	}

	/** @return the files of the open project that its output lacks or holds in an older state */
	public java.util.Set<java.nio.file.Path> getDirtyFiles() {
		return publisher.getDirtyFiles(getOpenProject());
	}

	/** Compiles the open project in the background ({@link ProjectPublisher#publish}). */
	public java.util.concurrent.CompletableFuture<ResultStatus> publish(ProgressListener3 listener) {
		return publisher.publish(listener);
	}

	/** @return whether a publish is still running */
	public boolean hasPendingWork() {
		return publisher.hasPendingWork();
	}

	/** Settles a publish still running ({@link ProjectPublisher#resolveConflicts}). */
	public void resolveConflicts(boolean cancel, boolean wait, java.awt.Component owner) {
		publisher.resolveConflicts(cancel, wait, owner);
	}

	/** Stops a running publish and forgets it. */
	public void clearProject() {
		publisher.clearProject();
	}

	/** Forgets what was compiled and where it was published. */
	public void resetPublish() {
		publisher.resetPublish();
	}

	/** Forgets what was compiled of {@code projects}, deleting their output when {@code deleteOutput}. */
	public void removeProjects(java.util.Collection<Project> projects, boolean deleteOutput) {
		publisher.removeProjects(projects, deleteOutput);
	}

	/** Puts the patch settings of the demo modes in use back to their defaults. */
	public void resetModes() {
		core.AppConfig.instance().reset();
	}

	/** @return whether the program is marked busy with publishing work */
	public boolean isBusy() {
		return publisher.isBusy();
	}

	public void setBusy(boolean busy) {
		publisher.setBusy(busy);
	}

	/**
	 * @return whether the program is busy with copying work already: a publish marks it busy and, when it
	 *         ends, puts back what this answered before it began
	 */
	public boolean canCopy() {
		return publisher.isBusy();
	}

	/** Has the program's views drawn again. */
	public void refresh() {
		App.getInstance().notifyChanged();
	}

	/** @param target the folder the open project's output was published to */
	public void setTarget(java.nio.file.Path target) {
		publisher.setTarget(target);
	}
}
