/*
 * Paints a 10×10 red picture into a 100×50 panel off screen and samples pixels. Scaled to fit the
 * height, the picture fills a 50×50 square at the left. So (2,2) and (48,48) are red, while
 * (75,25), to the right of the square, is not. setSize gives the panel its room directly, since it
 * is never laid out in a window.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

/** The panel that shows a picture scaled into its room. */
class ImagePanelTest {

	@Test
	void pictureIsScaledToFitAndKeepsItsProportions() {
		BufferedImage picture = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB);
		Graphics2D pg = picture.createGraphics();
		pg.setColor(Color.RED);
		pg.fillRect(0, 0, 10, 10);
		pg.dispose();

		ImagePanel panel = new ImagePanel(picture);
		panel.setBackground(Color.BLUE);
		panel.setSize(100, 50);
		BufferedImage screen = new BufferedImage(100, 50, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = screen.createGraphics();
		panel.paint(g);
		g.dispose();

		assertEquals(Color.RED.getRGB(), screen.getRGB(2, 2));
		assertEquals(Color.RED.getRGB(), screen.getRGB(48, 48));
		assertNotEquals(Color.RED.getRGB(), screen.getRGB(75, 25), "a square picture fills only a square of a wide panel");
	}
}
