package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * The button of the {@link ToolBarPanel} that turns the view about the axis of the current element.
 */
class AutoRotateAction extends AbstractAction {

	private static final long serialVersionUID = 1L;

	final ToolBarPanel owner;

	AutoRotateAction(ToolBarPanel owner, String caption) {
		super(caption);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		owner.controller.runElementAction(StructureView.ElementAction.AUTO_ROTATE);
		owner.updateState();
	}
}
