package unnamed;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Facts about the system the program runs on, as text for reports and support mails.
 */
final class SystemInfo2 {

	private SystemInfo2() {
	}

	/** @return the operating system's name */
	static String getOsName() {
		return System.getProperty("os.name", "");
	}

	/** @return the operating system's version */
	static String getOsVersion() {
		return System.getProperty("os.version", "");
	}

	/** @return the processor architecture the Java runtime runs on */
	static String getOsArch() {
		return System.getProperty("os.arch", "");
	}

	/** @return the operating system's name, version and architecture in one line */
	static String getOsInfo() {
		return getOsName() + " " + getOsVersion() + " (" + getOsArch() + ")";
	}

	/** @return the same as {@link #getOsInfo()} */
	static String getPlatformDescription() {
		return getOsInfo();
	}

	/** @return the Java runtime's name, version and vendor in one line */
	static String getRuntimeInfo() {
		return System.getProperty("java.runtime.name", "Java") + " " + System.getProperty("java.runtime.version", System.getProperty("java.version", ""))
				+ " (" + System.getProperty("java.vendor", "") + ")";
	}

	/** @return the same as {@link #getRuntimeInfo()} */
	static String getRuntimeDescription() {
		return getRuntimeInfo();
	}

	/** @return this machine's host name, or "localhost" when it cannot be found */
	static String getHostName() {
		try {
			return InetAddress.getLocalHost().getHostName();
		} catch (UnknownHostException e) {
			Log.logger.debug("no host name: " + e.getMessage());
			return "localhost";
		}
	}
}
