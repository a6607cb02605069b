package unnamed;

/**
 * The commands the program's parts send to each other through the project's dispatch.
 */
public enum CommandKind {
	/** A point-of-view window was shown: its dockable is the command's argument. */
	SHOW_POV_WINDOW,
	/** The manipulator a dialog held is let go. */
	RELEASE_MANIPULATOR
}
