package unnamed;

import java.net.URL;
import java.security.CodeSource;
import java.util.Locale;

/**
 * Facts about the platform the program runs on.
 */
public final class Platform2 {

	private Platform2() {
	}

	/** @return whether the program's platform is one it supports: Windows, Linux or macOS */
	public static boolean isSupported() {
		String os = System.getProperty("os.name", "").toLowerCase(Locale.ROOT);
		return os.startsWith("windows") || os.startsWith("linux") || os.startsWith("mac");
	}

	/** @return whether the operating system is Windows */
	public static boolean isWindows() {
		return System.getProperty("os.name", "").toLowerCase(Locale.ROOT).startsWith("windows");
	}

	/**
	 * @return whether the program runs from its development tree (its classes lie in a folder)
	 *         rather than from its installed jar
	 */
	public static boolean isDevEnvironment() {
		CodeSource source = Platform2.class.getProtectionDomain().getCodeSource();
		URL location = source == null ? null : source.getLocation();
		return location != null && location.getPath().endsWith("/");
	}
}
