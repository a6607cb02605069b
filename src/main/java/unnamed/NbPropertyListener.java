package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Property change listener bound to a {@link ScanDialog}; it ignores all events.
 */
class NbPropertyListener implements PropertyChangeListener {
	final ScanDialog dialog;

    NbPropertyListener(ScanDialog dialog) {
		this.dialog = dialog;
	}

	/**
	 * Ignores the property change.
	 * @param evt property change event
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
    }
}
