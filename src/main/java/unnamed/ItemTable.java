package unnamed;

import java.util.ArrayList;
import java.util.List;

import javafx.util.Pair;

import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

import org.jdesktop.swingx.JXTable;

/**
 * A table of items to pick from: each row is an item given as a pair (the item, and what it is shown as), with the
 * columns of {@link ColumnIndex}. The active column marks the row that is selected.
 */
public class ItemTable {
	private final List<Pair<Object, Object>> rows = new ArrayList<>();
	private final ColumnIndex[] columns = ColumnIndex.values();
	private final Model model = new Model();
	private final JXTable table = new JXTable(model);

	public ItemTable() {
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.getSelectionModel().addListSelectionListener(e -> {
			if (!e.getValueIsAdjusting() && !rows.isEmpty())
				model.fireTableRowsUpdated(0, rows.size() - 1);
		});
	}

	/** @return the table shown */
	public JXTable getTable() {
		return table;
	}

	/** Adds {@code item} as the last row. */
	@SuppressWarnings("unchecked")
	public void addRow(Pair item) {
		rows.add((Pair<Object, Object>) item);
		model.fireTableRowsInserted(rows.size() - 1, rows.size() - 1);
	}

	/** Adds {@code item} as the last row. */
	public void addItem(Pair<Object, Object> item) {
		addRow(item);
	}

	/** Selects the row of model index {@code index}, or clears the selection when it is out of range. */
	public void selectRow(int index) {
		if (index < 0 || index >= rows.size()) {
			table.clearSelection();
			return;
		}
		int viewRow = table.convertRowIndexToView(index);
		table.setRowSelectionInterval(viewRow, viewRow);
	}

	/** Same as {@link #selectRow(int)}. */
	public void setSelectedIndex(int index) {
		selectRow(index);
	}

	/** @return the item of the selected row, or null when none is selected */
	public Pair<Object, Object> getSelectedItem() {
		int viewRow = table.getSelectedRow();
		if (viewRow < 0)
			return null;
		return rows.get(table.convertRowIndexToModel(viewRow));
	}

	/** Shows the items' current values again. */
	public void reload() {
		model.fireTableDataChanged();
	}

	/** Same as {@link #reload()}. */
	public void refresh() {
		reload();
	}

	private class Model extends AbstractTableModel {
		private static final long serialVersionUID = 1L;

		@Override
		public int getRowCount() {
			return rows.size();
		}

		@Override
		public int getColumnCount() {
			return columns.length;
		}

		@Override
		public String getColumnName(int column) {
			return columns[column].getColumnName();
		}

		@Override
		public Class<?> getColumnClass(int column) {
			return columns[column].getColumnClass();
		}

		@Override
		public Object getValueAt(int row, int column) {
			Pair<Object, Object> item = rows.get(row);
			switch (columns[column]) {
			case activeColumn:
				return item == getSelectedItem();
			case inDataSysColumn:
				return item.getKey() != null;
			case itemNameColumn:
				return item.getKey() == null ? "" : String.valueOf(item.getKey());
			case nameColumn:
				return item.getValue() == null ? "" : String.valueOf(item.getValue());
			default:
				return "";
			}
		}
	}
}
