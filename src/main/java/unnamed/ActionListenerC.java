package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Runs the third item action of the {@link ViewToolBar} on the view's current item.
 */
class ActionListenerC extends AbstractAction {

	private static final long serialVersionUID = 1L;

	final ViewToolBar owner;

	ActionListenerC(ViewToolBar owner, String caption) {
		super(caption);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		owner.controller.runItemAction(3);
		owner.updateControls();
	}
}
