/*
 * Exports three elements with TableExporter into a rows file and a summary file. It checks the
 * message names the summary path, the rows are semicolon-separated with quoting, and the summary
 * totals each type and group. An export into a folder that does not exist returns null.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The main window's export writes the elements' rows and their summary. */
class TableExporterTest {
	@TempDir
	Path dir;

	/**
	 * Builds one element with the four fields the export writes.
	 */
	private static ElementData element(String name, String type, String group, int count) {
		ElementData e = new ElementData();
		e.setName(name);
		e.setType(type);
		e.setGroup(group);
		e.setCount(count);
		return e;
	}

	@Test
	void exportWritesRowsAndSummary() throws Exception {
		// The first name holds the separator ";", which the rows file must quote.
		List<ElementData> items = List.of(element("a;1", "atom", "A", 2), element("a2", "atom", "A", 3),
				element("w", "water", "W", 1));
		Path rows = dir.resolve("rows.csv");
		Path summary = dir.resolve("summary.csv");

		String message = TableExporter.exportSummary(items, rows.toString(), summary.toString());

		assertTrue(message.contains(summary.toString()));
		List<String> written = Files.readAllLines(rows);
		assertEquals("name;type;group;count;description", written.get(0));
		// The name is quoted because of its semicolon; the empty last field is the description.
		assertEquals("\"a;1\";atom;A;2;", written.get(1));
		// atom/A has two elements with counts 2 + 3 = 5; water/W has one element with count 1.
		assertEquals(List.of("type;group;elements;count", "atom;A;2;5", "water;W;1;1"), Files.readAllLines(summary));
	}

	@Test
	void unwritableFileFails() {
		Path missing = dir.resolve("no/such/folder/x.csv");
		// The rows path lies in missing folders, so writing fails and null comes back.
		assertNull(TableExporter.exportSummary(List.of(), missing.toString(), dir.resolve("s.csv").toString()));
	}
}
