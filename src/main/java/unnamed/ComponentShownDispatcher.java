package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Event dispatch component: Forwards shown events to Application.
 * 
 * Listens for componentShown events and delegates to the current
 * Application instance.
 * 
 */
class ComponentShownDispatcher extends ComponentAdapter {
	/** The target passed on when the component is shown. */
	final ShownTarget owner;
	
	/**
	 * Create dispatcher for the given target.
	 * 
	 * @param owner target to pass on
	 */
	ComponentShownDispatcher(ShownTarget owner) {
		this.owner = owner;
	}

	/**
	 * Called when the component is shown.
	 * 
	 * Dispatches the event to the current Application instance
	 * for processing.
	 * 
	 * @param e the component event
	 */
	@Override
	public void componentShown(ComponentEvent e) {
		Application.getCurrent().onComponentShown(this.owner);
	}

}
