package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import geometry.Point;

/**
 * A click on the picture of the {@link ImageImportDialog} marks the pixel clicked: on a panorama its column
 * is the heading the scan is turned by (the whole width is a full turn).
 */
class ImageMouseHandler extends MouseAdapter {
	final ImageImportDialog dialog;
	private final int width;
	private final int height;

	ImageMouseHandler(ImageImportDialog dialog, BufferedImage image) {
		this.dialog = dialog;
		this.width = image.getWidth();
		this.height = image.getHeight();
	}

	/** @return the pixel of the picture under ({@code x}, {@code y}) of {@code viewer}, which shows it fitted and centred */
	Point toPixel(Component viewer, int x, int y) {
		Dimension fitted = ScaleUtil.fit(width, height, viewer.getSize());
		double scale = fitted.width == 0 ? 1.0 : (double) width / fitted.width;
		double px = (x - (viewer.getWidth() - fitted.width) / 2.0) * scale;
		double py = (y - (viewer.getHeight() - fitted.height) / 2.0) * scale;
		return new Point(Math.max(0, Math.min(width - 1, px)), Math.max(0, Math.min(height - 1, py)));
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		Point pixel = toPixel(e.getComponent(), e.getX(), e.getY());
		if (dialog.marker != null)
			dialog.marker.setPosition(pixel);
		dialog.angle = 2 * Math.PI * pixel.x / width;
		dialog.updateValidity();
		e.getComponent().repaint();
	}
}
