package unnamed;

import java.io.File;

/**
 * The model the project browser works on: the project's data, its configuration and the file it came from.
 */
public class ScanModel {
	private final ProjectData projectData = new ProjectData();
	private final Record config = new Record();
	private File projectFile;

	public ProjectData getProjectData() {
		return projectData;
	}

	/** @return the model's configuration, by key */
	public Record getConfig() {
		return config;
	}

	/** @return the file of the project, or null while it has none */
	public File getProjectFile() {
		return projectFile;
	}

	public void setProjectFile(File projectFile) {
		this.projectFile = projectFile;
	}
}
