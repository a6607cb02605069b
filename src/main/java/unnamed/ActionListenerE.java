package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * The close button of the {@link ViewToolBar}: the view lets its current item go.
 */
class ActionListenerE extends AbstractAction {

	private static final long serialVersionUID = 1L;

	final ViewToolBar owner;

	ActionListenerE(ViewToolBar owner, String caption) {
		super(caption);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		owner.controller.setCurrentItem(null);
		owner.updateControls();
	}
}
