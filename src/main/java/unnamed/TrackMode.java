package unnamed;

/**
 * How an event's tasks follow the scene (its two choices on an {@link AccountView}): with the camera's
 * sequence, or with the items' own.
 */
public enum TrackMode {
	/** The tasks follow the items' own sequence. */
	Sequenceur_Objet,
	/** The tasks follow the camera's sequence. */
	Sequenceur_Camera
}
