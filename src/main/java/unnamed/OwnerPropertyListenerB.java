/*
 * Keeps a ListenerOwner from its constructor and implements propertyChange with an empty body, so
 * events are ignored.
 */
package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class OwnerPropertyListenerB implements PropertyChangeListener{
	
	final ListenerOwner owner;
	
	OwnerPropertyListenerB(ListenerOwner na){
		owner = na;
	}
	
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		
	}
	
}
