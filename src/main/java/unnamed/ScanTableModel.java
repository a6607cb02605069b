package unnamed;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.table.AbstractTableModel;

/**
 * The scans of a folder, one row each, with the columns of a scan record.
 */
public class ScanTableModel extends AbstractTableModel {
	private static final long serialVersionUID = 1L;

	private final List<ScanPoint> scans = new ArrayList<>();
	private List<LinkTarget> columns;
	private Path folder;

	private List<LinkTarget> columns() {
		if (columns == null)
			columns = new ScanPoint().streamAttributes().collect(Collectors.toList());
		return columns;
	}

	/**
	 * Shows the scans of {@code folder}: each file or folder in it (hidden ones and the records' property
	 * files left out) as a scan.
	 */
	public void load(Path folder) {
		this.folder = folder;
		scans.clear();
		if (folder != null && Files.isDirectory(folder)) {
			try (Stream<Path> files = Files.list(folder)) {
				files.filter(ScanTableModel::isScan).sorted().forEach(file -> scans.add(new ScanPoint(file)));
			} catch (IOException e) {
				Log.logger.error(Log.describe(e));
			}
		}
		fireTableStructureChanged();
	}

	/** @return whether {@code file} is taken as a scan */
	static boolean isScan(Path file) {
		String name = file.getFileName().toString();
		return !name.startsWith(".") && !name.endsWith(".properties");
	}

	/** @return the folder shown, or null */
	public Path getFolder() {
		return folder;
	}

	/** @return the scan of row {@code row} */
	public ScanPoint getScanAt(int row) {
		return scans.get(row);
	}

	/** @return the names of the columns */
	public String[] getColumnNames() {
		return columns().stream().map(Object::toString).toArray(String[]::new);
	}

	@Override
	public int getRowCount() {
		return scans.size();
	}

	@Override
	public int getColumnCount() {
		return columns().size();
	}

	@Override
	public String getColumnName(int column) {
		return columns().get(column).toString();
	}

	@Override
	public Object getValueAt(int row, int column) {
		return scans.get(row).getValue(columns().get(column));
	}
}
