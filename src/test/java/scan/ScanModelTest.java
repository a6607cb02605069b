package scan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import render.Target;
import unnamed.Settings;

/**
 * An image import into a scene's folder: the new scan gets the first free name of its group, only the
 * folder's pictures are offered as scans to place it against, and a name taken may not be given again.
 */
class ScanModelTest {

	@TempDir
	Path dir;

	@Test
	void newScanIsNamedFreelyAndPlacedAgainstThePictures() throws Exception {
		Files.createFile(dir.resolve("hall_1.jpg"));
		Files.createFile(dir.resolve("notes.txt"));
		ScanModel model = ScanModel.create(dir, null, Settings.PANO, Target._8K, "hall", false, false);

		assertEquals("hall_2", model.getLabel());
		assertEquals(List.of(dir.resolve("hall_1.jpg").toAbsolutePath()), model.getPaths());
		assertEquals(1, model.getItemConfigs().size());
		assertFalse(model.checkLabel(false, "hall_1"));
		assertTrue(model.checkLabel(true, "hall_1"));
		assertFalse(model.isExisting());
	}
}
