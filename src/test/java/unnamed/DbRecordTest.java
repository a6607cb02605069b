package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The scan record that scan points build on: moving a published scan into a folder keeps its file name and
 * can be undone, and its attributes are read from the properties file beside it.
 */
class DbRecordTest {

	@TempDir
	Path dir;

	@Test
	void moveIntoFolderKeepsNameAndCanBeUndone() {
		DbRecord scan = new DbRecord("hall");
		Path published = dir.resolve("pub").resolve("hall.jpg");
		scan.moveTo(published);
		assertEquals(published, scan.getPublishedPath());

		scan.moveTo(dir.resolve("archive"));
		assertEquals(dir.resolve("archive").resolve("hall.jpg"), scan.getPublishedPath());

		scan.moveTo(published);
		assertEquals(published, scan.getPublishedPath());
		assertTrue(scan.isChanged());
	}

	@Test
	void readsAttributesBesideItsFileAndReportsAMissingFile() throws Exception {
		Path file = Files.createFile(dir.resolve("hall.jpg"));
		Files.write(dir.resolve("hall.jpg.properties"), "SURVEY=north wing\n".getBytes());
		DbRecord scan = new DbRecord();
		assertTrue(scan.open(file, true));
		assertTrue(scan.read(null));
		assertEquals("north wing", scan.getAttribute("SURVEY"));
		assertEquals("hall", scan.getLabel());

		ReadOptions log = new ReadOptions();
		DbRecord gone = new DbRecord("gone");
		gone.load(dir.resolve("gone.jpg"));
		assertFalse(gone.read(log));
		assertEquals(1, log.getEntries().size());
	}
}
