/*
 * Each call opens a new RouteEditorFrame on the owner's controller, so repeated calls give
 * separate editor windows, and then repaints the owner.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ShowEditorAction extends AbstractAction {
	final MainWindow3 owner;

	ShowEditorAction(final MainWindow3 aOwner, final String aLabel) {
		super(aLabel);
		owner = aOwner;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		final RouteEditorFrame editor = new RouteEditorFrame(owner.controller, null);
		editor.setVisible(true);
		// Called after setVisible, so the frame is sized to its contents after it is shown.
		editor.pack();
		owner.repaint();
	}
}
