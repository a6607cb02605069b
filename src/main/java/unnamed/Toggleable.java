package unnamed;

/**
 * A scene object that can be shown and hidden, and that may stand for a resource of the scene.
 */
public interface Toggleable {
	/** Shows or hides the object; {@code notify} tells its listeners. */
	void setVisible(boolean visible, boolean notify);

	/** @return the resource the object stands for, or null */
	Toggleable getResource();
}
