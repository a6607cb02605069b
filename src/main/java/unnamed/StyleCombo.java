package unnamed;

import javax.swing.JComboBox;

/**
 * The combo box of the scene settings that offers the named display styles. An index selected before its
 * style is added is selected as soon as that style comes in.
 */
public class StyleCombo extends JComboBox<String> {

	private static final long serialVersionUID = 1L;
	private int pendingIndex = -1;

	/** Adds the style {@code name} to the choices. */
	public void addStyle(String name) {
		addItem(name);
		if (pendingIndex >= 0 && pendingIndex < getItemCount()) {
			int index = pendingIndex;
			pendingIndex = -1;
			super.setSelectedIndex(index);
		}
	}

	@Override
	public void setSelectedIndex(int index) {
		if (index >= getItemCount()) {
			pendingIndex = index;
			return;
		}
		pendingIndex = -1;
		super.setSelectedIndex(index);
	}

	/** @return the name of the selected style, or null */
	public Object getSelectedValue() {
		return getSelectedItem();
	}
}
