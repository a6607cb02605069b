/*
 * Swing action that flips the shared static QuantityPanel.locked flag, then passes the new value
 * to Document2.setLocked.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ToggleAction extends AbstractAction {

	ToggleAction(String name) {
		super(name);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		QuantityPanel.locked = !QuantityPanel.locked;
		Document2.setLocked(QuantityPanel.locked);
	}
}
