/*
 * Measures text with TextMeasurer in a 20-point sans-serif font on an image's graphics. It checks
 * that width grows with the text, while height stays the same for any text and is at least the
 * font size.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

/** Text measured in the font of the graphics it is drawn with. */
class TextMeasurerTest {
	@Test
	void longerTextIsWiderAndHasTheFontsHeight() {
		Graphics2D g = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB).createGraphics();
		g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 20));
		TextMeasurer m = new TextMeasurer(g);
		assertTrue(m.getTextWidth("wide text") > m.getTextWidth("text"));
		// Height comes from the font, not the characters, so "a" and "abc" match.
		assertEquals(m.getTextHeight("a"), m.getTextHeight("abc"), 0.001);
		assertTrue(m.getTextHeight("a") >= 20);
		// The graphics is released once the measurer is no longer used.
		g.dispose();
	}
}
