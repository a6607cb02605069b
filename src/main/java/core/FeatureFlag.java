package core;

import unnamed.Messages;

/**
 * The patch features that the patch settings dialog edits: virtual patches, demo patches, demo patches
 * flattened in high quality, and augmented pictures.
 */
public enum FeatureFlag {
	VIRTUAL, DEMO_PATCH, DEMO_HQ_FLATTEN, AUGMENT,
	/** no patch feature: a project published without demo patches (the project dialog's first choice) */
	DISABLED;

	/** @return the feature's name as the user reads it */
	public String label() {
		return Messages.get("feature." + name().toLowerCase(java.util.Locale.ROOT));
	}
}
