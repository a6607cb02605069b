package unnamed;

import java.util.Locale;

/**
 * The program's switchable features. A feature is available when the licence grants it, and
 * enabled when it is available and switched on. Nothing is available until the licence code
 * makes it so. A feature that {@link CheckResult} knows too is available exactly when it is
 * active there: the two hold one state.
 */
public enum DiagnosticCheck {
	CloudSegmentation,
	DEMOL_EDIT,
	ExportFormat_STEP,
	MSCREATOR,
	MY4D_EXTENDED,
	PLATINE_DETECTION,
	RFTAG,
	SMART_ONLY,
	SafeMode,
	TOUCH_SCREEN,
	VolumeObjectCreation,
	view3D;

	private volatile boolean available;
	private volatile boolean switchedOn = true;
	private volatile boolean required;

	/** @return the feature of the same name in {@link CheckResult}, or null */
	private CheckResult twin() {
		for (CheckResult feature : CheckResult.values())
			if (feature.name().equals(name()))
				return feature;
		return null;
	}

	/** @return whether the licence grants this feature */
	public boolean isAvailable() {
		CheckResult twin = twin();
		return twin != null ? twin.isActive() : available;
	}

	/** Records whether the licence grants this feature. */
	public void setAvailable(boolean available) {
		CheckResult twin = twin();
		if (twin != null)
			twin.setActive(available);
		else
			this.available = available;
	}

	/** @return whether the feature is available and switched on */
	public boolean isEnabled() {
		return isAvailable() && switchedOn;
	}

	/** Switches the feature on or off; it is enabled only while it is available too. */
	public void setEnabled(boolean on) {
		switchedOn = on;
	}

	/** @return whether the feature is one that the licence must grant */
	public boolean isRequired() {
		return required;
	}

	public void setRequired(boolean required) {
		this.required = required;
	}

	/** @return the name of the feature */
	public String getName() {
		return name();
	}

	/** @return the name of the feature in words: "PLATINE_DETECTION" gives "Platine detection" */
	public String getDescription() {
		String words = name().replace('_', ' ').replaceAll("([a-z0-9])([A-Z])", "$1 $2").trim();
		String lower = words.toLowerCase(Locale.ROOT);
		return Character.toUpperCase(lower.charAt(0)) + lower.substring(1);
	}

	/** @return whether at least one of {@code checks} is enabled */
	public static boolean isAnyEnabled(DiagnosticCheck... checks) {
		for (DiagnosticCheck check : checks)
			if (check.isEnabled())
				return true;
		return false;
	}
}
