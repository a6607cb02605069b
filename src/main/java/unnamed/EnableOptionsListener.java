/*
 * Radio-button handler that copies the clicked button's selection state onto the setup panel's
 * single-choice combo and apply button, the inverse of the disabling listener.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JRadioButton;

class EnableOptionsListener implements ActionListener {
final SetupPanel owner;

	EnableOptionsListener(SetupPanel owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {

		// The cast means the listener works only on radio buttons; any other event source throws
		// ClassCastException.
		JRadioButton rb = (JRadioButton)e.getSource();
		boolean selected = rb.isSelected();

		if (owner.singleChoiceCombo != null) {
			owner.singleChoiceCombo.setEnabled(selected);
		}

		if (owner.applyButton != null) {
			owner.applyButton.setEnabled(selected);
		}
	}
}
