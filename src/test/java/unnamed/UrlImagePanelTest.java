/*
 * Writes an 8 by 8 green PNG to a temporary file and shows it in a UrlImagePanel through its file
 * URL. It waits for the image to load, then paints the panel into a 20 by 20 image. It checks the
 * panel's source and that a pixel inside the picture is green.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.MediaTracker;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The panel that shows the picture at a web or file address. */
class UrlImagePanelTest {

	@Test
	void panelShowsThePictureAtItsAddress(@TempDir Path dir) throws Exception {
		BufferedImage picture = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
		Graphics2D pg = picture.createGraphics();
		pg.setColor(Color.GREEN);
		pg.fillRect(0, 0, 8, 8);
		pg.dispose();
		File file = dir.resolve("icon.png").toFile();
		ImageIO.write(picture, "png", file);
		URL url = file.toURI().toURL();

		UrlImagePanel panel = new UrlImagePanel(url);
		// The tracker waits up to five seconds for the image to load, so painting does not draw an
		// empty panel.
		MediaTracker tracker = new MediaTracker(panel);
		tracker.addImage(UrlImagePanel.loadImage(url), 0);
		tracker.waitForAll(5000);
		panel.setSize(20, 20);
		BufferedImage screen = new BufferedImage(20, 20, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = screen.createGraphics();
		panel.paintComponent(g);
		g.dispose();

		assertEquals(url, panel.getSource());
		// Pixel (4, 4) lies inside the 8 by 8 picture, so it must be green.
		assertEquals(Color.GREEN.getRGB(), screen.getRGB(4, 4));
	}
}
