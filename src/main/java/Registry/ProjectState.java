package Registry;

import unnamed.Messages;

/**
 * Where a project is on its way to publication (unnamed.ProjectDialog2): being designed, compiled into the
 * publishing output (unnamed.AppSettings#publish), or published (the output copied to its target folder).
 */
public enum ProjectState {
	/** being edited: its output is not made yet, or is out of date */
	DESIGN,
	/** its output is made and up to date */
	COMPILED,
	/** its output is copied to the target folder */
	PUBLISHED;

	/** @return the state's name as the user reads it */
	public String getLabel() {
		return Messages.get("project.state." + name().toLowerCase(java.util.Locale.ROOT));
	}
}
