/*
 * Swing action that sets the triggered field of its model to true; nothing here ever resets it.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class SetFlagAction extends AbstractAction {
	
	final Model target;

	SetFlagAction(final Model target, String caption) {
		super(caption);
		this.target = target;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		target.triggered = true;
	}
	
}
