/*
 * Stand-in for the licence library's validator and its licence server (com.license4j is served by no
 * registry here, and the maker's licence server can't be reached). It ALWAYS REFUSES: every licence
 * string is invalid and no activation completes. No key, setting or date makes it accept one.
 */
package com.license4j;

/** Validates and activates licences: the stand-in refuses them all. */
public final class LicenseValidator {

	private LicenseValidator() {
	}

	/**
	 * @param licenseString the licence string
	 * @param publicKey the product's public key
	 * @param productId the product's id
	 * @return the licence, refused
	 */
	public static License validate(String licenseString, String publicKey, String productId) {
		return new License(licenseString, ValidationStatus.LICENSE_INVALID, ActivationStatus.ACTIVATION_REQUIRED, null);
	}

	/**
	 * Asks the licence server to activate a licence.
	 *
	 * @param license the licence
	 * @return the licence, its activation failed
	 */
	public static License autoActivate(License license) {
		return new License(license.getLicenseString(), ValidationStatus.LICENSE_INVALID, ActivationStatus.ACTIVATION_FAILED, null);
	}
}
