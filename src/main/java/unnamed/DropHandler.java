package unnamed;

/**
 * Takes what the user drops on a control ({@link FileDropTarget}): the location of a file or folder.
 */
@FunctionalInterface
public interface DropHandler {

	/** @param location the absolute path of the file or folder dropped */
	void drop(String location);
}
