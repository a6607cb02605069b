package unnamed;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.RowFilter;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

/**
 * The table of the scans of a folder: choosing a row chooses its scan in the program, and a
 * {@link FilterPanel}'s filter shows only the rows it accepts.
 */
public class ScanTable extends JTable implements FilterListener {
	private static final long serialVersionUID = 1L;

	/** @param app the program the chosen scan is chosen in ({@link App#selectItem}) */
	public ScanTable(App app) {
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		getSelectionModel().addListSelectionListener(e -> {
			if (!e.getValueIsAdjusting())
				app.selectItem(getSelectedScan());
		});
	}

	/** Shows the rows of {@code model}. */
	public void bindModel(TableModel model) {
		setModel(model);
	}

	/** @return the scan of the row chosen, or null */
	public Object getSelectedScan() {
		int row = getSelectedRow();
		if (row < 0 || !(getModel() instanceof ScanTableModel))
			return null;
		return ((ScanTableModel) getModel()).getScanAt(convertRowIndexToModel(row));
	}

	/** Shows only the rows whose values the filter's conditions accept. */
	@Override
	public void onChanged(FilterEvent event) {
		ConditionGroup group = null;
		if (event.getData() != null)
			for (Object value : event.getData().values())
				if (value instanceof ConditionGroup)
					group = (ConditionGroup) value;
		TableRowSorter<TableModel> sorter = new TableRowSorter<>(getModel());
		if (group != null) {
			ConditionGroup conditions = group;
			sorter.setRowFilter(new RowFilter<TableModel, Integer>() {
				@Override
				public boolean include(Entry<? extends TableModel, ? extends Integer> entry) {
					Map<String, Object> values = new HashMap<>();
					for (int column = 0; column < entry.getValueCount(); column++)
						values.put(getModel().getColumnName(column), entry.getValue(column));
					return conditions.test(values);
				}
			});
		}
		setRowSorter(sorter);
	}

	/** Shows all rows again. */
	@Override
	public void onCleared(FilterEvent event) {
		setRowSorter(new TableRowSorter<>(getModel()));
	}
}
