/*
 * Stand-in for the licence library's licence (com.license4j is served by no registry here): what a
 * validation gave for a licence string.
 */
package com.license4j;

import java.util.Date;

/** A licence string with the result of its validation and activation. */
public class License {
	private final String licenseString;
	private final ValidationStatus validationStatus;
	private final ActivationStatus activationStatus;
	private final LicenseText licenseText;

	public License(String licenseString, ValidationStatus validationStatus, ActivationStatus activationStatus,
			LicenseText licenseText) {
		this.licenseString = licenseString;
		this.validationStatus = validationStatus;
		this.activationStatus = activationStatus;
		this.licenseText = licenseText;
	}

	public String getLicenseString() {
		return licenseString;
	}

	public ValidationStatus getValidationStatus() {
		return validationStatus;
	}

	public ActivationStatus getActivationStatus() {
		return activationStatus;
	}

	/** @return the signed fields, or null when the licence was not valid */
	public LicenseText getLicenseText() {
		return licenseText;
	}

	public boolean isActivationRequired() {
		return activationStatus != ActivationStatus.ACTIVATION_NOT_REQUIRED;
	}

	public boolean isActivationCompleted() {
		return activationStatus == ActivationStatus.ACTIVATION_COMPLETED;
	}

	/**
	 * @param now the day counted from, or null for today
	 * @return the days left to activate the licence: 0 when it needs activation and was not activated
	 */
	public int getLicenseActivationDaysRemaining(Date now) {
		return isActivationRequired() && !isActivationCompleted() ? 0 : Integer.MAX_VALUE;
	}
}
