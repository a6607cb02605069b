/*
 * Stand-in for the licence library's activation status (com.license4j is served by no registry here).
 */
package com.license4j;

/** Where the activation of a licence stands. */
public enum ActivationStatus {
	ACTIVATION_COMPLETED, ACTIVATION_NOT_REQUIRED, ACTIVATION_REQUIRED, ACTIVATION_FAILED
}
