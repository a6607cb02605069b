/*
 * Runs a point-of-interest session from start to finish in a temporary folder. The picture goes
 * in, and the session is opened and configured through chained setters. Its run method returns
 * true or false, and the written file and the session's result status show what came out.
 */
package processing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import render.Target;
import unnamed.ProgressListener3;
import unnamed.RenderResult;
import unnamed.ResultStatus;
import unnamed.ScanFormat;

/**
 * The deliverable of a point-of-interest scan: its picture, written at the target's width under the scan's
 * name; a scan without a picture gives none.
 */
class SessionTest {

	@TempDir
	Path dir;

	@Test
	void writesThePictureAtTheTargetWidth() throws Exception {
		Path input = dir.resolve("scan.png");
		ImageIO.write(new BufferedImage(400, 200, BufferedImage.TYPE_INT_RGB), "png", input.toFile());
		Session session = Session.open(null, dir, ScanFormat.POI, Target._2K, "poi1", false, true);
		session.withInput(input.toString()).withOutput(dir.resolve("out").toString()).withFlag(true);

		assertTrue(session.run(RenderResult.of(ResultStatus.SUCCESS), null, new ProgressListener3(), false));
		BufferedImage written = ImageIO.read(dir.resolve("out/poi1.jpg").toFile());
		// The 400×200 input, scaled to the 2K target, becomes 2048 wide. A height of 1024 shows
		// that the 2:1 aspect ratio is kept (2048 / 2 = 1024).
		assertEquals(2048, written.getWidth());
		assertEquals(1024, written.getHeight());
	}

	@Test
	void scanWithoutPictureGivesNoDeliverable() {
		ProgressListener3 log = new ProgressListener3();
		Session session = Session.open(null, dir, ScanFormat.POI, Target._2K, "poi2", false, true);
		session.withInput("missing.png").withOutput(dir.toString());

		// This run has no render result and an input path that does not exist. So run returns
		// false, the status stays UNPREPARED, the listener records a failure, and no file is
		// written under the scan's name.
		assertFalse(session.run(null, null, log, false));
		assertEquals(ResultStatus.UNPREPARED, session.getResult().getStatus());
		assertTrue(log.hasFailed());
		assertFalse(Files.exists(dir.resolve("poi2.jpg")));
	}
}
