package unnamed;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Draws the column of the items' names of a tree table: the name of the item of the cell, and
 * its key as tool tip.
 */
@SuppressWarnings("serial")
public class CellRenderer extends DefaultTableCellRenderer {
	private final JTable table;

	public CellRenderer(JTable table) {
		this.table = table;
	}

	public JTable getTable() {
		return table;
	}

	@Override
	public Component getTableCellRendererComponent(JTable t, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
		Object shown = value instanceof ProjectEntry ? ((ProjectEntry) value).getProject()
				: value instanceof Account ? ((Account) value).getTarget() : value;
		super.getTableCellRendererComponent(t, shown, isSelected, hasFocus, row, column);
		setToolTipText(shown instanceof Project ? ((Project) shown).getKey() : null);
		return this;
	}
}
