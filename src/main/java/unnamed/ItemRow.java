package unnamed;

import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * One row of an item list: an environment entry's name and, beside it, its value.
 */
class ItemRow extends JPanel {

	private static final long serialVersionUID = 1L;

	/** @param item the entry shown; its value is left blank when it has none */
	ItemRow(EnvironmentEntry item) {
		super(new MigLayout("insets 0", "[][grow,fill]", "[]"));
		add(new JLabel(item.getName()));
		add(new JLabel(item.getValue() != null ? item.getValue() : ""));
	}
}
