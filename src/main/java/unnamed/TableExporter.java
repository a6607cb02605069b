package unnamed;

import java.io.IOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Writes elements to table files (text, one line per row, cells separated by semicolons): the rows of the
 * elements with the columns asked for, and a summary of how many elements each type and group holds.
 */
public final class TableExporter {
	/** The columns written when none are asked for. */
	static final String[] DEFAULT_COLUMNS = { "name", "type", "group", "count", "description" };
	private static final String SEPARATOR = ";";

	private TableExporter() {
	}

	/**
	 * Writes the elements to {@code exportFileName} (the default columns) and their summary to
	 * {@code summaryFileName}: one line per type and group with the number of elements and the sum of their counts.
	 *
	 * @return the message telling what was written, or null when a file could not be written (logged)
	 */
	public static String exportSummary(List<ElementData> items, String exportFileName, String summaryFileName) {
		if (!exportItems(items, null, exportFileName, null))
			return null;
		Map<String, int[]> groups = new TreeMap<>();
		for (ElementData item : items) {
			int[] sums = groups.computeIfAbsent(item.getType() + SEPARATOR + item.getGroup(), k -> new int[2]);
			sums[0]++;
			sums[1] += item.getCount();
		}
		try (Writer out = Files.newBufferedWriter(Paths.get(summaryFileName), StandardCharsets.UTF_8)) {
			out.write("type" + SEPARATOR + "group" + SEPARATOR + "elements" + SEPARATOR + "count\n");
			for (Map.Entry<String, int[]> group : groups.entrySet())
				out.write(group.getKey() + SEPARATOR + group.getValue()[0] + SEPARATOR + group.getValue()[1] + "\n");
		} catch (IOException e) {
			Log.logger.error("Summary " + summaryFileName + " not written: " + e.getMessage());
			return null;
		}
		return Messages.get("export.summary", items.size(), groups.size(), summaryFileName);
	}

	/**
	 * Writes one row per element to {@code fileName}.
	 *
	 * @param columns        the element values written (name, type, group, count, description or a property);
	 *                       null for the default columns
	 * @param imageExtension when not null, a last column names the image file of each element that has one
	 *                       (its base name with this extension)
	 * @return whether the file was written (a failure is logged)
	 */
	public static boolean exportItems(List<ElementData> items, String[] columns, String fileName, String imageExtension) {
		String[] names = columns == null ? DEFAULT_COLUMNS : columns;
		try (Writer out = Files.newBufferedWriter(Paths.get(fileName), StandardCharsets.UTF_8)) {
			out.write(String.join(SEPARATOR, names) + (imageExtension != null ? SEPARATOR + "image" : "") + "\n");
			for (ElementData item : items) {
				StringBuilder line = new StringBuilder();
				for (int i = 0; i < names.length; i++) {
					if (i > 0)
						line.append(SEPARATOR);
					line.append(cell(valueOf(item, names[i])));
				}
				if (imageExtension != null)
					line.append(SEPARATOR).append(item.hasImage() ? cell(item.getBaseName() + "." + imageExtension) : "");
				out.write(line.append('\n').toString());
			}
			return true;
		} catch (IOException | RuntimeException e) {
			Log.logger.error("Table " + fileName + " not written: " + e.getMessage());
			return false;
		}
	}

	/** @return the element's value under {@code column}: one of its own fields, else its property as text */
	static String valueOf(ElementData item, String column) {
		switch (column.toLowerCase()) {
		case "name":
			return item.getName();
		case "type":
			return item.getType();
		case "group":
			return item.getGroup();
		case "count":
			return String.valueOf(item.getCount());
		case "description":
			return item.getDescription();
		default:
			return item.formatValue(column);
		}
	}

	private static String cell(String value) {
		if (value == null)
			return "";
		if (value.contains(SEPARATOR) || value.contains("\"") || value.contains("\n"))
			return "\"" + value.replace("\"", "\"\"") + "\"";
		return value;
	}
}
