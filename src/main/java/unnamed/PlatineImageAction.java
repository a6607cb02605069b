package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * The button of the {@link ToolBarPanel} that shows the platine image of the current element.
 */
class PlatineImageAction extends AbstractAction {

	private static final long serialVersionUID = 1L;

	final ToolBarPanel owner;

	PlatineImageAction(ToolBarPanel owner, String caption) {
		super(caption);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		owner.controller.runElementAction(StructureView.ElementAction.PLATINE_IMAGE);
		owner.updateState();
	}
}
