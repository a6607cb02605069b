package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * The button of the {@link ToolBarPanel} that takes the structure view back to its first view.
 */
class ResetViewAction extends AbstractAction {

	private static final long serialVersionUID = 1L;

	final ToolBarPanel owner;

	ResetViewAction(ToolBarPanel owner, String caption) {
		super(caption);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		owner.controller.resetView();
		owner.updateState();
	}
}
