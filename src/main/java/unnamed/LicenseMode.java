package unnamed;

import com.license4j.License;

/**
 * The ways a licence can be held: on this machine or hosted by the licence server. A mode takes a
 * licence ({@link #apply}), then activates it; it is activated only when the licence is valid and its
 * activation completed.
 */
public enum LicenseMode {
	LOCAL, HOSTED;

	private License license;
	private boolean activated;

	/**
	 * @param owner the licence dialog, or null
	 * @param license the licence
	 * @param online whether the licence server is asked
	 */
	public synchronized void apply(Object owner, License license, boolean online) {
		this.license = online && license != null ? LicenseParser.validate(license, true) : license;
		this.activated = false;
	}

	/** Activates the licence taken: through the licence server when the mode is hosted. */
	public synchronized void activate() {
		if (license == null) {
			activated = false;
			return;
		}
		License l = this == HOSTED ? com.license4j.LicenseValidator.autoActivate(license) : license;
		activated = l.getValidationStatus() == com.license4j.ValidationStatus.LICENSE_VALID
				&& (l.isActivationCompleted() || !l.isActivationRequired());
		license = l;
	}

	/** @return whether the licence taken is activated */
	public synchronized boolean isActivated() {
		return activated;
	}
}
