package Registry;

import unnamed.Messages;

/**
 * What a project is made for, as the project dialog (unnamed.ProjectDialog2) lets the user choose it;
 * {@link #NONE} while no type is chosen.
 */
public enum ProjectType {
	/** no type chosen */
	NONE,
	/** the survey of a site */
	SURVEY,
	/** the inspection of a site */
	INSPECTION,
	/** a demonstration */
	DEMONSTRATION;

	/** @return the type's name as the user reads it */
	public String getLabel() {
		return Messages.get("project.type." + name().toLowerCase(java.util.Locale.ROOT));
	}
}
