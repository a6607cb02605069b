package unnamed;

/**
 * The actions of a view that plug-ins and parts of the program can hook into ({@link ViewHooks}).
 */
public enum ActionType {
	/** A scan configuration is applied to the component of a site level. */
	APPLY_NODE_IN_SITE_LEVEL_COMPONENT
}
