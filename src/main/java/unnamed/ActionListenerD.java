package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Runs the fourth item action of the {@link ViewToolBar} on the view's current item.
 */
class ActionListenerD extends AbstractAction {

	private static final long serialVersionUID = 1L;

	final ViewToolBar owner;

	ActionListenerD(ViewToolBar owner, String caption) {
		super(caption);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		owner.controller.runItemAction(4);
		owner.updateControls();
	}
}
