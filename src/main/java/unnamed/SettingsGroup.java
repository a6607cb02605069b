package unnamed;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;
import settings.SettingItem;

/**
 * A titled group of mouse button settings ({@link SettingItem}s), each chosen in a combo box. A button can do
 * only one thing in a group: a group that has one button for two settings is not saved.
 */
public class SettingsGroup extends JPanel {
	private static final long serialVersionUID = 1L;
	/** No button. */
	public static final String NONE = "NONE";
	/** The buttons that can be chosen. */
	static final String[] BUTTONS = { NONE, "LEFT", "MIDDLE", "RIGHT" };

	private final List<SettingItem> items;
	private final List<JComboBox<String>> combos = new ArrayList<>();

	/**
	 * @param items    the settings of the group
	 * @param header   the title of the group
	 * @param onChange run when the user changes a choice, or null
	 */
	public SettingsGroup(List<SettingItem> items, String header, Runnable onChange) {
		super(new MigLayout("", "[][grow,fill]", ""));
		this.items = new ArrayList<>(items);
		setBorder(BorderFactory.createTitledBorder(header));
		for (SettingItem item : this.items) {
			JComboBox<String> combo = new JComboBox<>(BUTTONS);
			combo.setSelectedItem(item.getValue());
			if (onChange != null)
				combo.addActionListener(e -> onChange.run());
			combos.add(combo);
			add(new JLabel(item.getLabel()));
			add(combo, "wrap");
		}
	}

	/** @return how many choices differ from the stored settings */
	public int getChangeCount() {
		int count = 0;
		for (int i = 0; i < items.size(); i++)
			if (!items.get(i).getValue().equals(combos.get(i).getSelectedItem()))
				count++;
		return count;
	}

	/**
	 * Shows a value in the control of a setting.
	 *
	 * @return whether the setting is in this group
	 */
	public boolean setValue(ControlKey key, String value) {
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).getKey() == key) {
				combos.get(i).setSelectedItem(value);
				return true;
			}
		}
		return false;
	}

	/** Puts the stored settings into the controls. */
	public boolean apply() {
		for (int i = 0; i < items.size(); i++)
			combos.get(i).setSelectedItem(items.get(i).getValue());
		return true;
	}

	/**
	 * Stores the choices.
	 *
	 * @return false, storing nothing, when one button is chosen for two settings
	 */
	public boolean save() {
		Set<Object> used = new HashSet<>();
		for (JComboBox<String> combo : combos) {
			Object button = combo.getSelectedItem();
			if (!NONE.equals(button) && !used.add(button))
				return false;
		}
		for (int i = 0; i < items.size(); i++)
			items.get(i).setValue((String) combos.get(i).getSelectedItem());
		return true;
	}
}
