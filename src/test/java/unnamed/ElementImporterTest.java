/*
 * Writes a tab-separated file with a header line and reads it with the importer. It checks the
 * parsed elements, the model's change notifications and the report of bad lines. A second test
 * checks that a missing file is reported and not read.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A file dropped on the main window is read into the project's element model. */
class ElementImporterTest {
	@TempDir
	Path dir;

	@Test
	void importReadsElementsAndReportsBadLines() throws Exception {
		Path file = dir.resolve("elements.txt");
		Files.write(file, List.of("name\ttype\tgroup\tcount\tsize", "a1\tatom\tA\t2\t1.5", "broken", "w1\twater\tW\t0\tbig"));
		ElementModel model = new ModelFactory(1, "p").getModel(ModelType.DacElements);
		AtomicInteger changes = new AtomicInteger();
		model.addChangeListener(changes::incrementAndGet);
		ReadOptions report = new ReadOptions();

		assertTrue(new ElementImporter(null, report).importFile(file.toString(), model.getRoot(), null));

		List<ElementData> elements = model.getElements();
		assertEquals(2, elements.size());
		assertEquals("atom", elements.get(0).getType());
		assertEquals(2, elements.get(0).getCount());
		assertEquals(1.5, elements.get(0).getProperty("size"));
		assertEquals("big", elements.get(1).getProperty("size"));
		// The count of 2 matches the two elements read, not the three data lines.
		assertEquals(2, changes.get());
		assertTrue(report.getMessages().stream().anyMatch(m -> m.contains("line 3")));
	}

	@Test
	void missingFileIsReportedNotRead() {
		ReadOptions report = new ReadOptions();
		ModelNode root = new ElementModel(ModelType.DacElements).getRoot();
		assertFalse(new ElementImporter(null, report).importFile(dir.resolve("none.txt").toString(), root, null));
		// For a missing file importFile returns false and leaves exactly one report entry.
		assertEquals(1, report.getEntries().size());
	}
}
