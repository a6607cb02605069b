package unnamed;

import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Where the program runs: its install folder, the user's folder of the program (settings, data
 * the user keeps, scans), the user's name, the program's version and the system's description.
 * The user's folder is the system property {@code app.userdir}, else {@code .unnamed} in the
 * user's home folder.
 */
public class AppEnvironment {
	/** The file in the user's folder that keeps the data that the user saves. */
	static final String USER_DATA_FILE = "userdata.json";

	/** The environment of the running program. */
	public static final AppEnvironment current = new AppEnvironment();

	private AppEnvironment() {
	}

	public static AppEnvironment getInstance() {
		return current;
	}

	public static AppEnvironment instance() {
		return current;
	}

	public static AppEnvironment get() {
		return current;
	}

	public static AppEnvironment current() {
		return current;
	}

	/** @return the folder that holds the program's code, or the working folder */
	public Path getInstallDir() {
		try {
			Path code = Paths.get(AppEnvironment.class.getProtectionDomain().getCodeSource().getLocation().toURI());
			Path dir = Files.isDirectory(code) ? code : code.getParent();
			if (dir != null)
				return dir;
		} catch (URISyntaxException | RuntimeException e) {
			Log.logger.debug("no code location: " + e);
		}
		return Paths.get("").toAbsolutePath();
	}

	/**
	 * @return the stitcher program: the system property "stitcher.path" when it is set, else the program
	 *         "stitcher" in the folder "stitcher" of the install folder
	 */
	public String getStitcherPath() {
		String set = System.getProperty("stitcher.path");
		if (set != null && !set.isEmpty())
			return set;
		String exe = Platform2.isWindows() ? "stitcher.exe" : "stitcher";
		return getInstallDir().resolve("stitcher").resolve(exe).toString();
	}

	/** @return the folder the program's web pages and files are resolved against: the working folder */
	public String getBasePath() {
		return Paths.get(System.getProperty("user.dir", "")).toAbsolutePath().toString();
	}

	/** @return the user's folder of the program */
	public Path getUserDir() {
		String dir = System.getProperty("app.userdir");
		return dir != null ? Paths.get(dir) : Paths.get(getHomeDirectory(), ".unnamed");
	}

	/** @return the folder of {@code folder} (a project's), or the user's folder of the program when it is null */
	public Path pathOf(Folder folder) {
		return folder != null && folder.getDirectory() != null ? folder.getDirectory() : getUserDir();
	}

	/** @return the user's home folder */
	public String getHomeDirectory() {
		return System.getProperty("user.home", "");
	}

	/** @return the file of the program's settings, in the user's folder */
	public Path getConfigPath() {
		return getUserDir().resolve("config.properties");
	}

	/** @return the folder of the user's scans, in the user's folder */
	public Path getScanRoot() {
		return getUserDir().resolve("scans");
	}

	/** @return the user's log-in name */
	public String getUserName() {
		return System.getProperty("user.name", "");
	}

	/** @return the program's version, from its jar's manifest; empty when it runs from classes */
	public String getVersion() {
		String v = AppEnvironment.class.getPackage().getImplementationVersion();
		return v == null ? "" : v;
	}

	/** @return the operating system's name */
	public String getSystemName() {
		return SystemInfo2.getOsName();
	}

	/** @return the operating system's version */
	public String getSystemVersion() {
		return SystemInfo2.getOsVersion();
	}

	/** @return the operating system and Java runtime, in one line */
	public static String describeSystem() {
		return SystemInfo2.getOsInfo() + ", " + SystemInfo2.getRuntimeInfo();
	}

	/**
	 * Keeps {@code data}, the data that the user saves (from a web form), in the user's folder.
	 */
	public void setUserData(String data) {
		Path file = getUserDir().resolve(USER_DATA_FILE);
		try {
			Files.createDirectories(file.getParent());
			Files.write(file, data.getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			Log.logger.error("cannot save the user data in " + file + ": " + e.getMessage());
		}
	}

	/** @return the user's mail address: the first one in the data the user saved ({@link #setUserData}), or "" */
	public String getUserMail() {
		Path file = getUserDir().resolve(USER_DATA_FILE);
		if (!Files.isRegularFile(file))
			return "";
		try {
			java.util.regex.Matcher m = java.util.regex.Pattern.compile("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+")
					.matcher(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
			return m.find() ? m.group() : "";
		} catch (IOException e) {
			Log.logger.error("cannot read the user data in " + file + ": " + e.getMessage());
			return "";
		}
	}

	/**
	 * @return {@code name} made fit for a file or folder name: the characters that systems forbid in
	 *         names become '_', and the name is trimmed
	 */
	public static String sanitizeName(String name) {
		if (name == null)
			return "";
		return name.trim().replaceAll("[\\\\/:*?\"<>|\\p{Cntrl}]", "_");
	}

	/** @return {@code path} absolute and without "." and ".." parts; null stays null */
	public static Path normalize(Path path) {
		return path == null ? null : path.toAbsolutePath().normalize();
	}

	/** @return the place of {@code folder}, or the user's folder when there is none */
	public Path getPath(Folder folder) {
		return folder == null ? getUserDir() : folder.getDirectory();
	}

	/** The program's cache: gives the names its cached files get ({@link #fileName(String, boolean)}). */
	public static final AppEnvironment CACHE = current;

	/**
	 * @param name the name of what is cached
	 * @param unique whether the name is made unique with the time
	 * @return the file name it is cached under
	 */
	public String fileName(String name, boolean unique) {
		String file = sanitizeName(name);
		return unique ? System.currentTimeMillis() + "_" + file : file;
	}
}
