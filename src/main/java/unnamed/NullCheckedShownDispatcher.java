package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Safe event dispatcher: Null-checks before forwarding shown events to Application.
 * 
 * Similar to ComponentShownDispatcher but does nothing if
 * Application.getCurrent() returns null.
 * 
 */
class NullCheckedShownDispatcher extends ComponentAdapter {
	final RadioChoiceDialog owner;
	
	/**
	 * Create dispatcher for the given dialog.
	 * 
	 * @param owner dialog to pass on
	 */
	NullCheckedShownDispatcher(RadioChoiceDialog owner) {
		this.owner = owner;
	}

	/**
	 * Called when the component is shown.
	 * 
	 * Dispatches the event if an Application is available.
	 * 
	 * @param e the component event
	 */
	@Override
	public void componentShown(ComponentEvent e) {
		if(Application.getCurrent() != null)
			Application.getCurrent().onComponentShown(this.owner);
	}

}
