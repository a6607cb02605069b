package unnamed;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows the status column of a tree table: a row that stands for an item shows an icon for
 * whether the item's work is done (its status 2 reached) and the item's description.
 */
public class StatusIconCellRenderer extends DefaultTableCellRenderer {

	private static final long serialVersionUID = 1L;

	/** The folder of the status icons. */
	static final String ICON_FOLDER = "icons/status";
	/** The size of the status icons. */
	static final int ICON_SIZE = 16;

	final TreeRendererBase table;

	/** @param table the tree table whose status column is shown */
	public StatusIconCellRenderer(TreeRendererBase table) {
		this.table = table;
	}

	@Override
	public Component getTableCellRendererComponent(JTable t, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
		Object shown = value;
		Item2 item = value instanceof ItemSelection ? ((ItemSelection) value).getItem() : null;
		if (item != null)
			shown = item.getDescription();
		super.getTableCellRendererComponent(t, shown, isSelected, hasFocus, row, column);
		if (item == null)
			setIcon(null);
		else
			setIcon(IconLoader.load(ICON_FOLDER, item.hasStatus((byte) 2) ? "done" : "pending", ICON_SIZE));
		return this;
	}
}
