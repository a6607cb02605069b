package unnamed;

/**
 * A component that shows a viewer's page: the program refreshes it when what it shows changes.
 */
public interface ViewerComponent {
	/** Draws the component again. */
	void refresh();
}
