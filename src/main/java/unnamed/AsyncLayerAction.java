package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * The button of the {@link ToolBarPanel} that computes the layers of the current element.
 */
class AsyncLayerAction extends AbstractAction {

	private static final long serialVersionUID = 1L;

	final ToolBarPanel owner;

	AsyncLayerAction(ToolBarPanel owner, String caption) {
		super(caption);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		owner.controller.runElementAction(StructureView.ElementAction.ASYNC_LAYER);
		owner.updateState();
	}
}
