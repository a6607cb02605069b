package unnamed;

/**
 * A model that records whether the user has asked for it (by an action) since it was made.
 */
class Model {
	/** Whether the user has triggered it. */
	volatile boolean triggered;
}
