package unnamed;

/**
 * A node of the scene: an item that the user can make the application's active node.
 */
class SceneNode extends Item {
	SceneNode() {
	}

	/** A node named {@code name}. */
	SceneNode(String name) {
		super(name);
	}
}
