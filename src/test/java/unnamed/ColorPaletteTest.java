/*
 * Each channel moves by 20 and is clamped to 0..255, while alpha stays 128: 10 becomes 0 and 250
 * becomes 255.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;

import org.junit.jupiter.api.Test;

/** The palette's shading of colors. */
class ColorPaletteTest {
	@Test
	void shadesStopAtTheEndsAndKeepTheAlpha() {
		Color c = new Color(10, 100, 250, 128);
		assertEquals(new Color(0, 80, 230, 128), ColorPalette.darken(c, 20));
		assertEquals(new Color(30, 120, 255, 128), ColorPalette.lighten(c, 20));
	}
}
