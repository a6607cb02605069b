package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;

/**
 * The toggle of the {@link ToolBarPanel} that draws the gaps in the structure view or not.
 */
class GapViewAction extends AbstractAction {

	private static final long serialVersionUID = 1L;

	final ToolBarPanel owner;

	GapViewAction(ToolBarPanel owner, String caption) {
		super(caption);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		boolean on = !(e.getSource() instanceof AbstractButton) || ((AbstractButton) e.getSource()).isSelected();
		owner.controller.setShown(StructureView.Part.GAPS, on);
		owner.updateState();
	}
}
