package unnamed;

import java.nio.file.Path;

/**
 * What the import dialog has chosen: the source folder, whether it is loaded, and whether items the project
 * already holds are left out.
 */
public class State {
	/** The folder the items are imported from, or null before one is chosen. */
	public Path path;
	/** Whether the source folder has been read. */
	public boolean loaded;
	/** Whether items that the project already holds as new as in the source are left out of the import. */
	public boolean skipExisting;
}
