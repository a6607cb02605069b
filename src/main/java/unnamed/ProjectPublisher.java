package unnamed;

import java.awt.Component;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.io.FileUtils;

import Registry.Project;

/**
 * The publishing of the project open in the program ({@link ProjectDialog2}, through {@link AppSettings}):
 * compiling copies the project's files ({@link Project#getItems()}) that changed since they were compiled into
 * the project's output folder; the dialog then copies that folder to a target folder the user chooses.
 */
public class ProjectPublisher {
	/** The setting that names the folder the projects' output folders are made in. */
	public static final String FOLDER_SETTING = "publish.folder";

	/** The publishing projects of the program's projects, made the first time each is asked for. */
	private final Map<unnamed.Project, Project> projects = java.util.Collections.synchronizedMap(new java.util.WeakHashMap<>());
	/** By project: the files compiled into its output, with the time each was changed when it was copied. */
	private final Map<Project, Map<Path, Long>> compiled = new ConcurrentHashMap<>();
	private volatile CompletableFuture<ResultStatus> job;
	private volatile AtomicBoolean stop = new AtomicBoolean();
	private volatile boolean busy;
	private volatile Path target;

	/** @return the project open in the program ({@link unnamed.Project#current()}) as it is published, or null */
	public Project getOpenProject() {
		unnamed.Project open = unnamed.Project.current();
		return open == null ? null : projects.computeIfAbsent(open, Project::new);
	}

	/** @return the output folder of {@code project}: its name, fit for a file, in the publishing folder */
	public Path getOutputPath(Project project) {
		Object folder = AppSettings.getInstance().get(FOLDER_SETTING);
		Path base = folder != null ? java.nio.file.Paths.get(folder.toString())
				: AppContext.getInstance().getHomeDir("publish", false);
		return base.resolve(AppPaths.sanitize(project.getName() == null || project.getName().isEmpty() ? "export"
				: project.getName()));
	}

	/** @return the files of {@code project} that its output lacks or holds in an older state */
	public Set<Path> getDirtyFiles(Project project) {
		Set<Path> dirty = new LinkedHashSet<>();
		if (project == null)
			return dirty;
		Map<Path, Long> done = compiled.getOrDefault(project, Map.of());
		for (String item : project.getItems()) {
			Path file = project.getRoot().resolve(item);
			Long copied = done.get(file);
			if (copied == null || copied != file.toFile().lastModified()
					|| !Files.exists(getOutputPath(project).resolve(item)))
				dirty.add(file);
		}
		return dirty;
	}

	/**
	 * Compiles the open project in the background: its changed files are copied into its output folder.
	 *
	 * @param listener told of each file copied and of a failure; may be null
	 * @return SUCCESS, SKIPPED when no project is open, ABORT when the work was stopped, EXCEPTION when a file
	 *         could not be copied
	 */
	public synchronized CompletableFuture<ResultStatus> publish(ProgressListener3 listener) {
		Project project = getOpenProject();
		AtomicBoolean halt = new AtomicBoolean();
		stop = halt;
		job = CompletableFuture.supplyAsync(() -> compile(project, listener, halt));
		return job;
	}

	private ResultStatus compile(Project project, ProgressListener3 listener, AtomicBoolean halt) {
		if (project == null)
			return ResultStatus.SKIPPED;
		Path output = getOutputPath(project);
		Map<Path, Long> done = compiled.computeIfAbsent(project, p -> new ConcurrentHashMap<>());
		try {
			Files.createDirectories(output);
			for (Path file : getDirtyFiles(project)) {
				if (halt.get())
					return ResultStatus.ABORT;
				long changed = file.toFile().lastModified();
				Files.copy(file, output.resolve(file.getFileName().toString()), StandardCopyOption.REPLACE_EXISTING);
				done.put(file, changed);
				if (listener != null)
					listener.report(file.toString());
			}
			return ResultStatus.SUCCESS;
		} catch (IOException e) {
			Log.logger.error("cannot compile " + project.getName() + " into " + output + ": " + Log.describe(e));
			if (listener != null)
				listener.error(Log.describe(e));
			return ResultStatus.EXCEPTION;
		}
	}

	/** @return whether a publish is still running */
	public boolean hasPendingWork() {
		CompletableFuture<ResultStatus> running = job;
		return running != null && !running.isDone();
	}

	/**
	 * Settles a publish that is still running.
	 *
	 * @param cancel whether it is stopped (at the next file)
	 * @param wait whether this waits until it has ended; the program shows the wait cursor meanwhile
	 * @param owner the window that waits
	 */
	public void resolveConflicts(boolean cancel, boolean wait, Component owner) {
		CompletableFuture<ResultStatus> running = job;
		if (running == null)
			return;
		if (cancel)
			stop.set(true);
		if (wait) {
			AppContext2 context = AppContext2.getInstance();
			context.markBusy(owner);
			try {
				running.handle((result, fault) -> result).join();
			} finally {
				context.clearBusy(owner);
			}
		}
	}

	/** Stops a running publish (at the next file) and forgets it. */
	public void clearProject() {
		stop.set(true);
		job = null;
	}

	/** Forgets what was compiled and where it was published: the next publish compiles every file anew. */
	public void resetPublish() {
		compiled.clear();
		target = null;
	}

	/**
	 * Forgets what was compiled of {@code projects}: their next publish compiles every file anew.
	 *
	 * @param deleteOutput whether their output folders are deleted too
	 */
	public void removeProjects(Collection<Project> projects, boolean deleteOutput) {
		for (Project project : projects) {
			if (project == null)
				continue;
			compiled.remove(project);
			if (deleteOutput)
				FileUtils.deleteQuietly(getOutputPath(project).toFile());
		}
	}

	/** @return whether the program is marked busy with publishing work */
	public boolean isBusy() {
		return busy;
	}

	public void setBusy(boolean busy) {
		this.busy = busy;
	}

	/** @return the folder the output was last published to, or null */
	public Path getTarget() {
		return target;
	}

	public void setTarget(Path target) {
		this.target = target;
	}
}
