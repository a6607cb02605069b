package unnamed;

import java.util.EventObject;

/**
 * An event that tells that the layout of the docked views changed.
 */
public class NavigationEvent extends EventObject {
	private static final long serialVersionUID = 1L;

	public NavigationEvent(Object source) {
		super(source);
	}
}
