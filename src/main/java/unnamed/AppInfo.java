package unnamed;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * Facts about the running program that its screens and licence checks ask for.
 */
public final class AppInfo {

	private AppInfo() {
	}

	/**
	 * The licence checks pass over their refusals in a debug build. This program is no debug build,
	 * and no setting makes it one.
	 *
	 * @return false
	 */
	public static boolean isDebug() {
		return false;
	}

	/** The same as {@link #isDebug()}. */
	public static boolean isDebugMode() {
		return isDebug();
	}

	/** The same as {@link #isDebug()}: the licence checks keep no verbose path either. */
	public static boolean isVerbose() {
		return isDebug();
	}

	/** @return whether this machine has a network connection (a network interface, not the loopback, is up) */
	public static boolean isOnline() {
		try {
			for (NetworkInterface n : Collections.list(NetworkInterface.getNetworkInterfaces()))
				if (n.isUp() && !n.isLoopback())
					return true;
		} catch (SocketException e) {
			Log.logger.debug("network interfaces can't be read: " + e.getMessage());
		}
		return false;
	}

	/**
	 * @param environment a licence environment, or null when none is set
	 * @return whether the licence may be checked in it: it is made out for a product licences know
	 */
	public static boolean checkEnvironment(Environment2 environment) {
		return environment == null || Environment2.isValid(environment.getProductName());
	}

	/** Two flags that the screens read before they choose a branch (the mode dialog among them); both off until set. */
	private static volatile boolean primaryFlag, secondaryFlag;

	/** @return the first screen flag */
	public static boolean isPrimaryFlagSet() {
		return primaryFlag;
	}

	/** @return the second screen flag */
	public static boolean isSecondaryFlagSet() {
		return secondaryFlag;
	}

	/** Sets the two screen flags. */
	public static void setFlags(boolean primary, boolean secondary) {
		primaryFlag = primary;
		secondaryFlag = secondary;
	}

	/** @return whether the program runs under a licence that was taken (see {@link LicenseParser#store}) */
	public static boolean isRegistered() {
		return LicenseParser.getCurrent() != null;
	}
}
