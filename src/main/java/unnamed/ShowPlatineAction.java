package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * The button of the {@link ToolBarPanel} that shows the platine of the current element.
 */
class ShowPlatineAction extends AbstractAction {

	private static final long serialVersionUID = 1L;

	final ToolBarPanel owner;

	ShowPlatineAction(ToolBarPanel owner, String caption) {
		super(caption);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		owner.controller.runElementAction(StructureView.ElementAction.SHOW_PLATINE);
		owner.updateState();
	}
}
