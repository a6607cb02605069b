package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A table of imported text values, row by row (a row of values for each record).
 */
public class ValueTable {
	private final List<String[]> rows = new ArrayList<>();

	public ValueTable() {
	}

	public ValueTable(List<String[]> rows) {
		this.rows.addAll(rows);
	}

	/** Adds a row of values. */
	public void addRow(String... values) {
		rows.add(values);
	}

	/** @return the number of rows */
	public int getRowCount() {
		return rows.size();
	}

	/** @return the value in row {@code row}, column {@code column}; "" where the row has none */
	public String valueAt(int row, int column) {
		String[] values = rows.get(row);
		return column < values.length && values[column] != null ? values[column] : "";
	}
}
