package unnamed;

/**
 * A working session on the open project: the properties the editing tools set while the user works (the
 * mode and values of a transform in progress). There is at most one active session.
 */
public class ProjectSession {
	private static volatile ProjectSession active;

	private final PropertyMap properties = new PropertyMap();

	/** Starts a new session, which becomes the active one. */
	public static ProjectSession start() {
		active = new ProjectSession();
		return active;
	}

	/** Ends the active session. */
	public static void end() {
		active = null;
	}

	/** @return the active session, or null when none was started */
	public static ProjectSession active() {
		return active;
	}

	/** The same as {@link #active()}. */
	public static ProjectSession getCurrent() {
		return active;
	}

	/** The same as {@link #active()}. */
	public static ProjectSession getInstance() {
		return active;
	}

	/** @return the properties set in the session */
	public PropertyMap getProperties() {
		return properties;
	}

	/** How the selection is being transformed now (the tool panels disable their buttons meanwhile). */
	public volatile TransformMode transformMode = TransformMode.DEFAULT;
}
