/*
 * Holds the ListenerOwner passed at construction, as a PropertyChangeListener whose propertyChange
 * ignores every event.
 */
package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class OwnerPropertyListener implements PropertyChangeListener {

    final ListenerOwner owner;

    OwnerPropertyListener(ListenerOwner owner) {
        this.owner = owner;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
    }

}
