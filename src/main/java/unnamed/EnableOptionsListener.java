package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JRadioButton;

class EnableOptionsListener implements ActionListener {
final SetupPanel owner;

	EnableOptionsListener(SetupPanel ref) {
		this.owner = ref;
	}

	@Override
	public void actionPerformed(ActionEvent e) {

		JRadioButton rb = (JRadioButton)e.getSource();
		boolean flg = rb.isSelected();

		if (owner.singleChoiceCombo != null) {
			owner.singleChoiceCombo.setEnabled(flg);
		}

		if (owner.applyButton != null) {
			owner.applyButton.setEnabled(flg);
		}
	}
}
