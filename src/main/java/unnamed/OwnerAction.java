/*
 * Swing action that, when fired, calls activate on the Owner passed to its constructor.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class OwnerAction extends AbstractAction {

	final Owner owner;

	OwnerAction(Owner owner, String name) {
		super(name);
		this.owner = owner;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		owner.activate();
	}
}
