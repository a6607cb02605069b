/*
 * Action handler tied to a setup panel whose callback ignores every event it receives.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EmptyActionListener implements ActionListener {
	
	final SetupPanel owner;

	EmptyActionListener(SetupPanel owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
	}
}
