package unnamed;

/**
 * The licence status the program runs with, as the licence manager sets it, and what it allows:
 * a basic, an advanced or a detailed main window.
 */
public final class StatusHolder {
	private static volatile LicenseStatus status;

	private StatusHolder() {
	}

	/** Sets the status; called by the licence manager. */
	public static void update(LicenseStatus newStatus) {
		status = newStatus;
	}

	/** @return the status, or null before the licence was checked */
	public static LicenseStatus getStatus() {
		return status;
	}

	/** @return whether the licence allows the detailed views */
	public static boolean isDetailed() {
		LicenseStatus s = status;
		return s == LicenseStatus.EXPERT || s == LicenseStatus.EDFAVANCEE;
	}

	/** @return whether the licence allows the advanced views */
	public static boolean isAdvanced() {
		LicenseStatus s = status;
		return isDetailed() || s == LicenseStatus.STANDARD || s == LicenseStatus.EDFSTANDARD
				|| s == LicenseStatus.DISTRIB;
	}

	/** @return whether the licence allows the basic views only */
	public static boolean isBasic() {
		return !isAdvanced();
	}
}
