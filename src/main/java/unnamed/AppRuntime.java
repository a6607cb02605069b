package unnamed;

import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The program while it runs: the folder its loads are cached in, and the loads registered with it, which
 * it lets go of together.
 */
public class AppRuntime {
	private static final AppRuntime instance = new AppRuntime();

	private final List<LoadRegistration> loads = new CopyOnWriteArrayList<>();

	public static AppRuntime get() {
		return instance;
	}

	/**
	 * @return the current folder of the document's session, else a folder of the program's own; its cache
	 *         folder exists
	 */
	public Folder getFolder() {
		Folder folder = AppContext2.currentSession().getFolder();
		if (folder == null)
			folder = new Folder(AppContext.getInstance().getHomeDir("remote", true), null);
		try {
			Files.createDirectories(folder.getCacheDir());
		} catch (IOException e) {
			Log.warn("no cache folder {}: {}", folder.getCacheDir(), e.getMessage());
		}
		return folder;
	}

	/** Keeps {@code load} until {@link #releaseAll()}. */
	public void register(LoadRegistration load) {
		loads.add(load);
	}

	/** Lets go of every load registered. */
	public void releaseAll() {
		for (LoadRegistration load : loads) {
			load.release();
			loads.remove(load);
		}
	}
}
