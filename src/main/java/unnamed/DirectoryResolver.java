package unnamed;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Finds the folders the program uses (where it is installed, the user's folder, its data) and the
 * names of the machine it runs on.
 */
public class DirectoryResolver {
	private static final DirectoryResolver instance = new DirectoryResolver(Paths.get("").toAbsolutePath(),
			Paths.get(System.getProperty("user.home")));

	private final Path installDir;
	private final Path userDir;

	/**
	 * @param installDir the folder the program is installed in
	 * @param userDir the user's folder
	 */
	public DirectoryResolver(Path installDir, Path userDir) {
		this.installDir = installDir;
		this.userDir = userDir;
	}

	/** @return the resolver of this installation */
	public static DirectoryResolver getInstance() {
		return instance;
	}

	/** The same as {@link #getInstance()}. */
	public static DirectoryResolver instance() {
		return instance;
	}

	/** The same as {@link #getInstance()}. */
	public static DirectoryResolver current() {
		return instance;
	}

	/** @return the folder the program is installed in */
	public Path getInstallDir() {
		return installDir;
	}

	/** @return the user's folder */
	public Path getUserDir() {
		return userDir;
	}

	private final ColorSettings colorSettings = new ColorSettings();

	/** @return the colours of the effects of this installation */
	public ColorSettings getColorSettings() {
		return colorSettings;
	}

	/** @return the folder the program keeps its data in: {@code data} in the installation */
	public Path getDataDirectory() {
		return installDir.resolve("data");
	}

	/** @return the same as {@link #getDataDirectory()} */
	public Path getDataDir() {
		return getDataDirectory();
	}

	/** @return the installation's folder, as text */
	public String getRoot() {
		return installDir.toString();
	}

	/** @return the same as {@link #getRoot()}: the folder the program's parts (plug-ins...) lie under */
	public String getBaseDirectory() {
		return getRoot();
	}

	/** @return the user's name on this machine */
	public String getName() {
		return System.getProperty("user.name", "");
	}

	/** @return the name documents are proposed under: this machine's host name, or null when it can't be found */
	public String getPreferredName() {
		return getHostName();
	}

	/** @return the time now, in milliseconds, that documents made here are stamped with */
	public long getTimestamp() {
		return System.currentTimeMillis();
	}

	/** @return this machine's host name, or null when it can't be found */
	public String getHostName() {
		try {
			return InetAddress.getLocalHost().getHostName();
		} catch (UnknownHostException e) {
			Log.logger.warn("no host name: " + e.getMessage());
			return null;
		}
	}

	/**
	 * @param name the name of a file or folder of the program's data
	 * @return its place in the data folder ({@link #getDataDirectory()})
	 */
	/** @return the file the user's patch settings of {@code mode} are kept in */
	public static Path resolve(core.FeatureFlag mode) {
		return instance.getUserDir().resolve("patches").resolve(mode.name().toLowerCase(java.util.Locale.ROOT) + ".properties");
	}

	public static Path resolve(String name) {
		return instance.getDataDirectory().resolve(name);
	}

	/** @return the name of the operating system */
	public static String getPlatformName() {
		return System.getProperty("os.name");
	}

	/** @return the user's folder, as text */
	public static String defaultDirectory() {
		return instance.getUserDir().toString();
	}

	/**
	 * @param name a name the user typed
	 * @return the name made fit to be a folder's name
	 */
	public static String sanitizeName(String name) {
		return FileFilter2.toFileName(name);
	}

	/** @return the root of the user's folder (see {@link #defaultDirectory()}), as text; with {@link #subPath()} it makes the folder */
	public String rootPath() {
		Path root = userDir.toAbsolutePath().getRoot();
		return root == null ? "" : root.toString();
	}

	/** @return the user's folder below its root (see {@link #rootPath()}), as text */
	public String subPath() {
		Path folder = userDir.toAbsolutePath();
		return folder.getRoot() == null ? folder.toString() : folder.getRoot().relativize(folder).toString();
	}
}
