package unnamed;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.font.FontRenderContext;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Drawing helpers of the program's views: icons at a size, text measures, and the state the
 * views are drawn in.
 */
public final class Renderer {
	private static volatile int state;

	private Renderer() {
	}

	/**
	 * @param url  the image
	 * @param size the width and height of the icon
	 * @return the image as an icon of that size, or null when there is no image
	 */
	public static Icon scaleIcon(URL url, int size) {
		if (url == null)
			return null;
		ImageIcon icon = new ImageIcon(url);
		if (icon.getIconWidth() <= 0)
			return null;
		return new ImageIcon(icon.getImage().getScaledInstance(size, size, Image.SCALE_SMOOTH));
	}

	/** @return the height of the text in the font */
	public static float measureText(Graphics2D g, String text, Font font) {
		FontRenderContext context = g.getFontRenderContext();
		return (float) font.getStringBounds(text, context).getHeight();
	}

	/** @return the state the views are drawn in; 0 when selection takes precedence over hovering */
	public static int getState() {
		return state;
	}

	public static void setState(int newState) {
		state = newState;
	}
}
