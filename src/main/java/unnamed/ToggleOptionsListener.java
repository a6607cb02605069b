/*
 * Check-box handler that shows and enables, or hides and disables, six of the setup panel's
 * controls together, following the box's selection state.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

class ToggleOptionsListener implements ActionListener {
final SetupPanel owner;

	ToggleOptionsListener(SetupPanel ref) {
		this.owner = ref;
	}

	@Override
	public void actionPerformed(ActionEvent e) {

		JCheckBox cb = (JCheckBox)e.getSource();
		boolean flag =  cb.isSelected();

		// Unlike the radio-button listeners, none of these fields is null-checked, so every
		// control must exist before the box is clicked.
		owner.statusLabel.setVisible(flag);
		owner.statusLabel.setEnabled(flag);
		owner.primaryOptionCombo.setVisible(flag);
		owner.primaryOptionCombo.setEnabled(flag);
		owner.extraButton.setVisible(flag);
		owner.extraButton.setEnabled(flag);
		owner.hintLabel.setVisible(flag);
		owner.hintLabel.setEnabled(flag);
		owner.secondaryOptionCombo.setVisible(flag);
		owner.secondaryOptionCombo.setEnabled(flag);
		owner.runButton.setVisible(flag);
		owner.runButton.setEnabled(flag);
	}
}
