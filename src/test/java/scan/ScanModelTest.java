package scan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import render.Target;
import unnamed.ProgressListener3;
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

	@Test
	void pictureChosenWithoutExtensionIsStoredAsAScan() throws Exception {
		Path picture = dir.resolve("photo");
		ImageIO.write(new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB), "png", picture.toFile());
		ScanModel model = ScanModel.create(dir, null, Settings.PANO, Target._8K, "hall", false, false);

		// the picture is stored before the scan is made, whose point class loads an empty string table
		model.store(null, picture.toFile(), null, true, new ProgressListener3()).handle((done, fault) -> done).join();

		assertEquals(List.of(dir.resolve("hall_1.png").toAbsolutePath()), model.getPaths());
	}
}
