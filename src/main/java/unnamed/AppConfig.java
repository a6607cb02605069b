package unnamed;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Locale;

/**
 * The configuration of the program as installed: its name, the folder it is installed in and the
 * folder it keeps the user's configuration in (licence files among them). There is one, made when it
 * is first asked for.
 */
public class AppConfig {
	/** Whether the configuration may not be changed (a shared installation). */
	public static boolean readOnly = false;

	private static AppConfig instance;
	private static AppConfig[] active;

	private final String appName;
	private final Path installDir;
	private final Path configDir;

	/**
	 * @param appName the program's name
	 * @param installDir the folder it is installed in
	 * @param configDir the folder it keeps the user's configuration in
	 */
	public AppConfig(String appName, Path installDir, Path configDir) {
		this.appName = appName;
		this.installDir = installDir;
		this.configDir = configDir;
	}

	/** @return the configuration, made from the program's context the first time */
	public static synchronized AppConfig getInstance() {
		if (instance == null) {
			AppContext context = AppContext.getInstance();
			instance = new AppConfig(context.getBaseName(), AppPaths.baseDir, context.getHomeDir(null, false));
		}
		return instance;
	}

	/** The same as {@link #getInstance()}. */
	public static AppConfig instance() {
		return getInstance();
	}

	/** The same as {@link #getInstance()}. */
	public static AppConfig getCurrent() {
		return getInstance();
	}

	/** @param config the configuration from now on (the start sets it) */
	public static synchronized void setInstance(AppConfig config) {
		instance = config;
	}

	/** Stores the shared marker array of the configurations that are registered. */
	public static void register(AppConfig[] configs) {
		active = configs;
	}

	/** @return the marker array stored by {@link #register(AppConfig[])}, or null */
	public static AppConfig[] getActive() {
		return active;
	}

	/** @return the program's name */
	public String getAppName() {
		return appName;
	}

	/** @return the folder the program is installed in */
	public Path getInstallDir() {
		return installDir;
	}

	/** @return the folder the user's configuration is kept in */
	/** @return where the program keeps the files it writes: the configuration ({@link #getDirectory()}) */
	public AppConfig getStorage() {
		return this;
	}

	/** @return the folder the program keeps the files it writes in: the configuration folder, as text */
	public String getDirectory() {
		return configDir.toString();
	}

	public Path getConfigDir() {
		return configDir;
	}

	/** The program's modules as installed. */
	public final class Modules {
		/** @return whether the modules are there: the installation's folder exists */
		public boolean isAvailable() {
			return java.nio.file.Files.isDirectory(installDir);
		}
	}

	/** The kinds of release a program can be installed from. */
	public enum Release {
		/** a released version */
		STABLE("Release"),
		/** a preview: a version marked alpha, beta, rc or snapshot */
		PREVIEW("Preview");

		private final String label;

		Release(String label) {
			this.label = label;
		}

		/** @return the kind's name as it is shown */
		public String getLabel() {
			return label;
		}

		/**
		 * @param version a version
		 * @return the kind of release it is
		 */
		public static Release of(String version) {
			String v = version == null ? "" : version.toLowerCase(Locale.ROOT);
			return v.matches(".*(alpha|beta|rc|snapshot|preview).*") ? PREVIEW : STABLE;
		}
	}

	/** The program as installed. */
	public final class Installation {
		/** @return the kind of release that is installed, from the program's version */
		public Release getRelease() {
			return Release.of(getLatestVersion());
		}
	}

	/** @return the program as installed */
	public Installation getInstallation() {
		return new Installation();
	}

	/**
	 * No update server is asked: the latest version known is the one installed.
	 *
	 * @return the installed version (the program context's)
	 */
	public String getLatestVersion() {
		return AppContext.getInstance().getProductVersion();
	}

	/**
	 * @param entry a project's entry
	 * @param create whether the folder is made when it is not there
	 * @return the project's folder under the configuration's folder
	 */
	public Path getLocalDirectory(EntryInfo entry, boolean create) {
		Path dir = configDir.resolve(entry.getDirectoryName());
		if (create)
			AppPaths.ensureDirectory(dir);
		return dir;
	}

	/** @return the program's modules as installed */
	public Modules getModules() {
		return new Modules();
	}

	/** @return the licence environment of the program's context, or null before it is set */
	public Environment2 getEnvironment() {
		return AppContext.getInstance().getEnvironment();
	}

	/** @return whether the program runs as a trial: it runs under no licence that was taken */
	public boolean isTrialMode() {
		return !AppInfo.isRegistered();
	}

	/**
	 * @param relative a path under the installation, or an absolute path
	 * @return the path resolved against the installation's folder
	 */
	public Path getPath(String relative) {
		return installDir.resolve(Paths.get(relative));
	}

	/**
	 * @param name a name the user typed
	 * @return the name made fit for a file or folder name, in lower case
	 */
	public static String sanitize(String name) {
		return FileFilter2.toFileName(name).toLowerCase(Locale.ROOT);
	}

	/**
	 * Keeps the language the user chose and uses it from now on (see {@link AppContext#setLanguage}).
	 *
	 * @param language a language tag
	 */
	public static void setLanguage(String language) {
		AppContext.setLanguage(language);
	}

	/** @return the place of {@code folder}, or the installation's folder when there is none */
	public Path getPath(Folder folder) {
		return folder == null ? installDir : folder.getDirectory();
	}

	private Path scanPath;

	/** @return the folder the scan dialog shows: the one set, else "scans" in the configuration folder */
	public Path getScanPath() {
		return scanPath != null ? scanPath : configDir.resolve("scans");
	}

	public void setScanPath(Path scanPath) {
		this.scanPath = scanPath;
	}

	/** Writes the settings of the scan dialog (its folder) into the program's settings {@code config}. */
	public void apply(PropertyMap config) {
		if (config != null)
			config.put("scanPath", getScanPath().toString());
	}
}
