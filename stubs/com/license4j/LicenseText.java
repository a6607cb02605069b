/*
 * Stand-in for the licence library's licence text (com.license4j is served by no registry here):
 * the fields of a licence that the program reads. The stand-in validator gives none, since it
 * refuses every licence.
 */
package com.license4j;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/** The signed fields of a licence. */
public class LicenseText {
	private final long licenseID;
	private final Date expireDate;
	private final Long generationDateTime;
	private final String userFullName, userEMail, userCompany;
	private final Map<String, String> features;

	public LicenseText(long licenseID, Date expireDate, Long generationDateTime, String userFullName, String userEMail,
			String userCompany, Map<String, String> features) {
		this.licenseID = licenseID;
		this.expireDate = expireDate;
		this.generationDateTime = generationDateTime;
		this.userFullName = userFullName;
		this.userEMail = userEMail;
		this.userCompany = userCompany;
		this.features = Collections.unmodifiableMap(new HashMap<>(features));
	}

	public long getLicenseID() {
		return licenseID;
	}

	public Date getLicenseExpireDate() {
		return expireDate;
	}

	public Long getLicenseGenerationDateTime() {
		return generationDateTime;
	}

	public String getUserFullName() {
		return userFullName;
	}

	public String getUserEMail() {
		return userEMail;
	}

	public String getUserCompany() {
		return userCompany;
	}

	/**
	 * @param name the name of a signed field of the licence's own
	 * @return its value, or null
	 */
	public String getFeature(String name) {
		return features.get(name);
	}
}
