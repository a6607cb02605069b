package unnamed;

import java.awt.Image;
import java.net.URL;

import javax.swing.ImageIcon;

/**
 * Facts about the Java runtime the program runs on, and icons scaled for its display.
 */
final class RuntimeInfo {

	private RuntimeInfo() {
	}

	/** @return the version of the Java runtime that runs the program */
	static String getRuntimeFlag() {
		return System.getProperty("java.runtime.version", System.getProperty("java.version"));
	}

	/**
	 * @return the picture at {@code url} as an icon of {@code size} x {@code size} pixels, smoothly
	 *         scaled; null when {@code url} is null
	 */
	static ImageIcon scaleIcon(URL url, int size) {
		if (url == null)
			return null;
		Image image = new ImageIcon(url).getImage();
		return new ImageIcon(image.getScaledInstance(size, size, Image.SCALE_SMOOTH));
	}

	/** Draws a marker at {@code point} ({@link Painter#drawVertex}); {@code label}: whether it is a labelled one. */
	static void drawMarker(measure.Angle point, int size, Condition condition, java.awt.Graphics2D graphics,
			int displayMode, java.awt.Color color, boolean filled, boolean outlined, java.awt.Composite composite,
			boolean label) {
		Painter.drawVertex(point, label ? size + 2 : size, condition, graphics, displayMode, color, filled, outlined,
				composite);
	}
}
