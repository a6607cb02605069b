package unnamed;

import java.util.List;

import org.jogamp.vecmath.Matrix4d;

/**
 * What a {@link RecordEditorDialog} saves of its records: for each record its curve and its rows (whether a
 * row counts, whether it is complete, and its transform), as the "key=value" lines that
 * {@link NumberParser#write(java.nio.file.Path, SaveData)} writes.
 */
public class SaveData {
	private final int version;
	private final List<DataSet> records;

	/**
	 * @param version the version of the form written
	 * @param records the records
	 */
	public SaveData(int version, List<DataSet> records) {
		this.version = version;
		this.records = records;
	}

	public int getVersion() {
		return version;
	}

	public List<DataSet> getRecords() {
		return records;
	}

	/** @return the records as properties: "version", "records", then "record.N.curve", "record.N.rows", "record.N.row.M.*" */
	public PropertyMap toProperties() {
		PropertyMap values = new PropertyMap();
		values.put("version", String.valueOf(version));
		values.put("records", String.valueOf(records.size()));
		for (int n = 0; n < records.size(); n++) {
			DataSet record = records.get(n);
			String prefix = "record." + n + ".";
			CurveResource curve = record.getCurve();
			values.put(prefix + "curve", curve != null && curve.getName() != null ? curve.getName() : "");
			values.put(prefix + "rows", String.valueOf(record.getRowCount()));
			for (int m = 0; m < record.getRowCount(); m++) {
				DataRow row = record.getRow(m);
				String rowPrefix = prefix + "row." + m + ".";
				values.put(rowPrefix + "active", String.valueOf(row.isActive()));
				values.put(rowPrefix + "complete", String.valueOf(row.isComplete()));
				if (row.getMatrix() != null)
					values.put(rowPrefix + "matrix", format(row.getMatrix()));
			}
		}
		return values;
	}

	/** @return the 16 values of {@code m}, row by row, separated by blanks */
	private static String format(Matrix4d m) {
		StringBuilder text = new StringBuilder();
		for (int r = 0; r < 4; r++)
			for (int c = 0; c < 4; c++) {
				if (text.length() > 0)
					text.append(' ');
				text.append(m.getElement(r, c));
			}
		return text.toString();
	}
}
