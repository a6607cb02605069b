/*
 * Stand-in for the licence library's licence text (com.license4j is served by no registry here):
 * the signed fields of a valid licence that the program reads. The stand-in validator
 * (LicenseValidator) refuses every licence, so it never gives one.
 */
package com.license4j;

import java.util.Date;

/** The signed fields of a valid licence. */
public interface LicenseText {

	long getLicenseID();

	Date getLicenseExpireDate();

	Long getLicenseGenerationDateTime();

	String getUserFullName();

	String getUserEMail();

	String getUserCompany();

	/**
	 * @param name the name of a signed field of the licence's own
	 * @return its value, or null
	 */
	String getFeature(String name);
}
