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
}
