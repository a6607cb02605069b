package unnamed;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.function.Predicate;

/**
 * Reads the elements of a table file into an element model. The file is text: its first line names the
 * columns, each further line is one element, the cells separated by tabs, semicolons or commas (the first of
 * them that the header holds). The columns name, type, group, count and description set the element's own
 * fields; every other column becomes a property of the element (a number when it reads as one). What the
 * read met is written to the report given.
 */
public class ElementImporter {
	private static final String[] SEPARATORS = { "\t", ";", "," };

	private final App app;
	private final ReadOptions report;

	/**
	 * @param app    the program, told when elements were read
	 * @param report the report the read writes to
	 */
	public ElementImporter(App app, ReadOptions report) {
		this.app = app;
		this.report = report;
	}

	/**
	 * Reads the elements of the file at {@code path} and adds them under {@code root}.
	 *
	 * @param accept which elements are taken (null: all)
	 * @return whether the file was read (lines that could not be read are reported and skipped)
	 */
	public boolean importFile(String path, ModelNode root, Predicate<ElementData> accept) {
		List<String> lines;
		try {
			lines = Files.readAllLines(Paths.get(path), StandardCharsets.UTF_8);
		} catch (IOException | RuntimeException e) {
			report.write(path, "cannot be read: " + e.getMessage(), true);
			return false;
		}
		if (lines.isEmpty() || lines.get(0).trim().isEmpty()) {
			report.write(path, "has no header line", true);
			return false;
		}
		String header = lines.get(0);
		String separator = SEPARATORS[SEPARATORS.length - 1];
		for (String s : SEPARATORS)
			if (header.contains(s)) {
				separator = s;
				break;
			}
		String[] columns = header.split(java.util.regex.Pattern.quote(separator), -1);
		for (int i = 0; i < columns.length; i++)
			columns[i] = columns[i].trim();
		int read = 0;
		for (int row = 1; row < lines.size(); row++) {
			String line = lines.get(row);
			if (line.trim().isEmpty())
				continue;
			String[] cells = line.split(java.util.regex.Pattern.quote(separator), -1);
			if (cells.length != columns.length) {
				report.add(path, "line " + (row + 1) + ": " + cells.length + " cells, " + columns.length + " expected");
				continue;
			}
			ElementData element = new ElementData();
			try {
				for (int i = 0; i < columns.length; i++)
					set(element, columns[i], cells[i].trim());
			} catch (NumberFormatException e) {
				report.add(path, "line " + (row + 1) + ": " + e.getMessage());
				continue;
			}
			if (accept != null && !accept.test(element))
				continue;
			root.add(element);
			read++;
		}
		report.add(path, read + " elements read");
		if (app != null)
			app.fireItemEvent(new ModelEvent(this, ChangeType.STRUCTURE_MODIFIED, null));
		return true;
	}

	private static void set(ElementData element, String column, String cell) {
		switch (column.toLowerCase()) {
		case "name":
			element.setName(cell);
			break;
		case "type":
			element.setType(cell);
			break;
		case "group":
			element.setGroup(cell);
			break;
		case "count":
			element.setCount(cell.isEmpty() ? 0 : Integer.parseInt(cell));
			break;
		case "description":
			element.setDescription(cell);
			break;
		default:
			if (!cell.isEmpty())
				element.getProperties().put(column, toValue(cell));
		}
	}

	private static Object toValue(String cell) {
		try {
			return Double.valueOf(cell);
		} catch (NumberFormatException e) {
			return cell;
		}
	}
}
