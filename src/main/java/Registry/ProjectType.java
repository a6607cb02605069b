package Registry;

import unnamed.Messages;

/**
 * What a project is made for, as the project dialog (unnamed.ProjectDialog2) lets the user choose it;
 * {@link #NONE} while no type is chosen. The code names no other type, so the dialog's list of types is empty.
 */
public enum ProjectType {
	/** no type chosen */
	NONE;

	/** @return the type's name as the user reads it */
	public String getLabel() {
		return Messages.get("project.type." + name().toLowerCase(java.util.Locale.ROOT));
	}
}
