package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;

/**
 * Sets the view's flag A from its radio button on the {@link ViewToolBar} and refreshes the view.
 */
class FlagListenerA extends AbstractAction {

	private static final long serialVersionUID = 1L;

	final ViewToolBar owner;

	FlagListenerA(ViewToolBar owner, String caption) {
		super(caption);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		boolean on = !(e.getSource() instanceof AbstractButton) || ((AbstractButton) e.getSource()).isSelected();
		owner.controller.setFlag(0, on);
		owner.controller.refresh();
		owner.updateControls();
	}
}
