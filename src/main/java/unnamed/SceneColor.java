package unnamed;

import java.awt.Color;

import measure.Vector32;

/**
 * The named colours of the 3D scene's appearances, as AWT colours and as material colours.
 */
public enum SceneColor {
	COLOR_WHITE(Color.WHITE),
	COLOR_RED(Color.RED),
	COLOR_GREEN(Color.GREEN),
	COLOR_DARK_GREEN(new Color(0, 128, 0)),
	COLOR_BLUE(Color.BLUE),
	COLOR_YELLOW(Color.YELLOW),
	COLOR_LIGHT_GRAY(Color.LIGHT_GRAY),
	COLOR_DARK_GRAY(Color.DARK_GRAY),
	COLOR_BLACK(Color.BLACK);

	private final Color color;

	SceneColor(Color color) {
		this.color = color;
	}

	public Color toColor() {
		return color;
	}

	/** @return the colour's red, green and blue, from 0 to 1 (a new vector each time) */
	public Vector32 toVector() {
		return new Vector32(color);
	}
}
