package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Makes the item chosen in the item combo box of the {@link OptionsPanel} the program's current
 * item, and records the choice in the item's settings snapshot.
 */
class ComboListener implements ActionListener {
	final OptionsPanel owner;

	ComboListener(OptionsPanel owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Object chosen = owner.itemCombo.getSelectedItem();
		if (!(chosen instanceof Item))
			return;
		Item item = (Item) chosen;
		Application.getInstance().setCurrentItem(item);
		ConfigSnapshot snapshot = item.getConfigSnapshot();
		if (snapshot != null)
			snapshot.setSelectedItem(item);
	}
}
