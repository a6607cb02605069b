package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;

/**
 * Sets the view's flag E from its radio button on the {@link ViewToolBar} and refreshes the view.
 */
class FlagListenerE extends AbstractAction {

	private static final long serialVersionUID = 1L;

	final ViewToolBar owner;

	FlagListenerE(ViewToolBar owner, String caption) {
		super(caption);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		boolean on = !(e.getSource() instanceof AbstractButton) || ((AbstractButton) e.getSource()).isSelected();
		owner.controller.setFlag(4, on);
		owner.controller.refresh();
		owner.updateControls();
	}
}
