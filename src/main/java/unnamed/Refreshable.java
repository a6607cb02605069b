package unnamed;

/**
 * A view that can be marked as updating itself, so that it ignores the changes it makes.
 */
public interface Refreshable {
	void setUpdating(boolean updating);

	boolean isUpdating();
}
