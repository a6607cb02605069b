package unnamed;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Shows an item of a list or combo box by its name; an item in the trash is shown greyed.
 */
class ItemRenderer2 extends DefaultListCellRenderer {

	private static final long serialVersionUID = 1L;

	@Override
	public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
			boolean cellHasFocus) {
		Object shown = value instanceof ChangeEvent2 ? ((ChangeEvent2) value).getName() : value;
		Component c = super.getListCellRendererComponent(list, shown, index, isSelected, cellHasFocus);
		if (value instanceof TrashableItem && ((TrashableItem) value).isInTrash())
			c.setEnabled(false);
		return c;
	}
}
