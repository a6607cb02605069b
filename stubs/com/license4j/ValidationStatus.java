/*
 * Stand-in for the licence library's validation status (com.license4j is served by no registry here).
 * Only the values that the program's code names, and the refusal that the stand-in validator gives.
 */
package com.license4j;

/** The result of validating a licence. */
public enum ValidationStatus {
	LICENSE_VALID, LICENSE_INVALID, LICENSE_EXPIRED, LICENSE_MAINTENANCE_EXPIRED
}
