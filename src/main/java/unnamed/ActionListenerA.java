package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Runs the first item action of the {@link ViewToolBar} on the view's current item.
 */
class ActionListenerA extends AbstractAction {

	private static final long serialVersionUID = 1L;

	final ViewToolBar owner;

	ActionListenerA(ViewToolBar owner, String caption) {
		super(caption);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		owner.controller.runItemAction(1);
		owner.updateControls();
	}
}
