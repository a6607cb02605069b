package unnamed;

/**
 * An entry that stands for a project item, as the nodes of the main window's trees hold it.
 */
public class ProjectEntry {
	private final Project project;

	public ProjectEntry(Project project) {
		this.project = project;
	}

	/** @return the item this entry stands for */
	public Project getProject() {
		return project;
	}

	@Override
	public String toString() {
		return project != null ? project.toString() : "";
	}
}
