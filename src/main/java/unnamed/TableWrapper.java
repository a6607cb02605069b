package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

import org.jdesktop.swingx.JXTable;

import org.jogamp.vecmath.Point3d;

/**
 * The table of an {@link ItemEditorDialog}: the notes ({@link Annotation}s) of a camera, one a row, with the columns
 * of {@link ItemColumns}. The rows are copies that the dialog writes back to the camera when it is confirmed.
 */
public class TableWrapper {
	private final Camera2 camera;
	private final ItemColumns[] columns = ItemColumns.values();
	private final AnnotationTableModel model = new AnnotationTableModel();
	private final JXTable table = new JXTable(model);

	/** @param camera the camera whose notes are edited */
	public TableWrapper(Camera2 camera) {
		this.camera = camera;
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	}

	/** @return the table shown */
	public JXTable getTable() {
		return table;
	}

	/** @return the rows of the table */
	public AnnotationTableModel getTableModel() {
		return model;
	}

	/** @return the same as {@link #getTableModel()}: it adds and removes rows */
	public AnnotationTableModel getRowEditor() {
		return model;
	}

	/** Adds a copy of {@code annotation} as the last row. */
	public void addAnnotation(Annotation annotation) {
		model.addRow(annotation.copy());
	}

	/** @return the notes of the rows, in order */
	public List<Annotation> getAnnotations() {
		return new ArrayList<>(model.rows);
	}

	/** Hides the column of model index {@code index}: it keeps its place, with no width. */
	public void hideColumn(int index) {
		TableColumn column = table.getColumnModel().getColumn(index);
		column.setMinWidth(0);
		column.setMaxWidth(0);
		column.setPreferredWidth(0);
		column.setResizable(false);
	}

	/** Selects the row of model index {@code index}, as the camera kept it; clears the selection when there is none. */
	public void restoreState(int index) {
		if (index < 0 || index >= model.rows.size()) {
			table.clearSelection();
			return;
		}
		int row = table.convertRowIndexToView(index);
		table.setRowSelectionInterval(row, row);
	}

	/** @return the model index of the selected row, or -1 */
	public int getSelection() {
		int row = table.getSelectedRow();
		return row < 0 ? -1 : table.convertRowIndexToModel(row);
	}

	/** Shows the rows' current values again. */
	public void refresh() {
		model.fireTableDataChanged();
	}

	/** The rows: each a note of the camera. */
	public class AnnotationTableModel extends AbstractTableModel {
		private static final long serialVersionUID = 1L;
		private final List<Annotation> rows = new ArrayList<>();

		/** @return the note of row {@code row}, or null when there is no such row */
		public Annotation getAnnotationAt(int row) {
			return row < 0 || row >= rows.size() ? null : rows.get(row);
		}

		void addRow(Annotation annotation) {
			rows.add(annotation);
			fireTableRowsInserted(rows.size() - 1, rows.size() - 1);
		}

		/** Removes row {@code row}, if there is one. */
		public void removeRow(int row) {
			if (row < 0 || row >= rows.size())
				return;
			rows.remove(row);
			fireTableRowsDeleted(row, row);
		}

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
		public boolean isCellEditable(int row, int column) {
			if (!camera.isEditingAllowed() || !rows.get(row).isEditable())
				return false;
			switch (columns[column]) {
			case activeColumn:
			case nameColumn:
			case XColumn:
			case YColumn:
			case ZColumn:
			case commentColumn:
				return true;
			default:
				return false;
			}
		}

		@Override
		public Object getValueAt(int row, int column) {
			Annotation annotation = rows.get(row);
			Point3d position = annotation.getPosition(camera);
			switch (columns[column]) {
			case idColumn:
				return annotation.getId();
			case editModeColumn:
				return (annotation.isEditable() ? EditAccess.ENABLED : EditAccess.READ_ONLY).ordinal();
			case activeColumn:
				return annotation.isVisible();
			case publicColumn:
				return annotation.isEditable();
			case nameColumn:
				return annotation.getText();
			case XColumn:
				return position.x;
			case YColumn:
				return position.y;
			case ZColumn:
				return position.z;
			case inDataSysColumn:
				return annotation.getKind() == ElementKind.STRUCTURE;
			case commentColumn:
				return annotation.getPlacement();
			default:
				return null;
			}
		}

		@Override
		public void setValueAt(Object value, int row, int column) {
			Annotation annotation = rows.get(row);
			Point3d position = annotation.getPosition(camera);
			double number = value instanceof Number ? ((Number) value).doubleValue() : Double.NaN;
			switch (columns[column]) {
			case activeColumn:
				annotation.setVisible(Boolean.TRUE.equals(value));
				break;
			case nameColumn:
				annotation.setText(value == null ? "" : value.toString());
				break;
			case XColumn:
				if (Double.isNaN(number))
					return;
				annotation.setPosition(number, position.y, position.z);
				break;
			case YColumn:
				if (Double.isNaN(number))
					return;
				annotation.setPosition(position.x, number, position.z);
				break;
			case ZColumn:
				if (Double.isNaN(number))
					return;
				annotation.setPosition(position.x, position.y, number);
				break;
			case commentColumn:
				annotation.setPlacement(value == null ? "" : value.toString());
				break;
			default:
				return;
			}
			fireTableCellUpdated(row, column);
		}
	}
}
