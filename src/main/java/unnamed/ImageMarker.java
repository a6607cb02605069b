package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import geometry.Point;

/**
 * A mark on a picture: the pixel chosen on it (the scan's place on a panorama), drawn as a cross.
 */
public class ImageMarker {
	private final int width;
	private final int height;
	private Point position;

	/** @param image the picture the mark is on */
	public ImageMarker(BufferedImage image) {
		this.width = image.getWidth();
		this.height = image.getHeight();
	}

	/** Puts the mark on the pixel {@code position}, kept inside the picture. */
	public void setPosition(Point position) {
		this.position = new Point(Math.max(0, Math.min(width - 1, position.x)),
				Math.max(0, Math.min(height - 1, position.y)));
	}

	/** @return the pixel marked, or null */
	public Point getPosition() {
		return position;
	}

	/** @return the width of the picture the mark is on */
	public int getImageWidth() {
		return width;
	}

	/**
	 * Draws the mark on a picture drawn at ({@code x}, {@code y}) with the scale {@code scale}.
	 */
	public void paint(Graphics2D g, int x, int y, double scale) {
		if (position == null)
			return;
		int px = x + (int) Math.round(position.x * scale);
		int py = y + (int) Math.round(position.y * scale);
		g.setColor(Color.RED);
		g.setStroke(new BasicStroke(2f));
		g.drawLine(px - 8, py, px + 8, py);
		g.drawLine(px, py - 8, px, py + 8);
	}
}
