package unnamed;

/**
 * What manages the items of the scene.
 */
public interface SceneManager {
	/** Adds an item to the scene. */
	void add(Project item);

	/** Takes an item out of the scene. */
	void remove(Project item);
}
