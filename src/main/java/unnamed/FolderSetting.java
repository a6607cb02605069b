package unnamed;

/**
 * The folders a command template names (the scan tool bar's folder buttons fill them in): each stands in the
 * template under its key.
 */
public enum FolderSetting {
	/** the folder a command reads from */
	FOLDER_INPUT_PATH,
	/** the folder a command writes to */
	FOLDER_OUTPUT_PATH;

	/** @return the text that stands for the folder in a command template: the constant's name */
	public String getKey() {
		return name();
	}
}
