/*
 * Button handler that makes the setup panel's advanced editor visible on each click and never
 * hides it.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ShowAdvancedEditorListener implements ActionListener {
final SetupPanel owner;

	ShowAdvancedEditorListener(SetupPanel ref) {
		this.owner = ref;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		owner.advancedEditor.setVisible(true);
	}
}
