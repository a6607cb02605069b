package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Runs the second item action of the {@link ViewToolBar} on the view's current item.
 */
class ActionListenerB extends AbstractAction {

	private static final long serialVersionUID = 1L;

	final ViewToolBar owner;

	ActionListenerB(ViewToolBar owner, String caption) {
		super(caption);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		owner.controller.runItemAction(2);
		owner.updateControls();
	}
}
