package unnamed;

import java.util.Collection;
import java.util.EnumSet;
import java.util.Set;

/**
 * The features and modes of the program that are turned on or off as a whole (by the edition that
 * the licence gives, or by the start). A feature is off until something turns it on.
 */
public enum CheckResult {
	SafeMode("Safe mode"), TOUCH_SCREEN("Touch screen"), PLATINE_DETECTION("Platine detection"),
	MY4D_EXTENDED("Extended 4D"), MSCREATOR("Creator"), MSCREATOR_SCAN("Creator scan"), view3D("3D view"),
	DEMOL_VIEW("Demolition view"), CloudSegmentation("Cloud segmentation"), ObjectConstruction("Object construction"),
	DebugMode("Debug mode"), AutoDetection("Auto detection"), ExportFormat_STEP("STEP export"),
	ImportAutoload("Import autoload"), RFTAG("RF tags"), POCFeatures("Proof-of-concept features"),
	VolumeObjectCreation("Volume object creation"), DEMOL_EDIT("Demolition editing");

	private static final Set<CheckResult> active = EnumSet.noneOf(CheckResult.class);

	private final String title;

	CheckResult(String title) {
		this.title = title;
	}

	/** @return the feature's id */
	public String getId() {
		return name();
	}

	/** @return the feature's title */
	public String getTitle() {
		return title;
	}

	/** @return whether the feature is on */
	public boolean isActive() {
		synchronized (active) {
			return active.contains(this);
		}
	}

	/** @return the same as {@link #isActive()} */
	public boolean isEnabled() {
		return isActive();
	}

	/** @return the same as {@link #isActive()} */
	public boolean check() {
		return isActive();
	}

	/** @return the same as {@link #isActive()} */
	public boolean d() {
		return isActive();
	}

	/** @return the same as {@link #isActive()}: whether the check that this stands for passed */
	public boolean isSuccessful() {
		return isActive();
	}

	/** @param on whether the feature is to be on */
	public void setActive(boolean on) {
		synchronized (active) {
			if (on)
				active.add(this);
			else
				active.remove(this);
		}
	}

	/**
	 * Turns on exactly the features given.
	 *
	 * @param features the features to turn on; all others go off
	 */
	public static void activateOnly(Collection<CheckResult> features) {
		synchronized (active) {
			active.clear();
			active.addAll(features);
		}
	}

	/**
	 * @param features the features asked about
	 * @return whether any of them is on
	 */
	public static boolean anyEnabled(CheckResult[] features) {
		for (CheckResult f : features)
			if (f.isEnabled())
				return true;
		return false;
	}
}
