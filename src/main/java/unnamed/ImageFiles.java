package unnamed;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/** Writes images to files. */
public final class ImageFiles {

	private ImageFiles() {
	}

	/** Writes {@code image} to {@code file} in {@code format}; fails when no writer takes the image. */
	public static void writeImage(BufferedImage image, File file, ImageFormat format) throws IOException {
		BufferedImage out = image;
		if (format == ImageFormat.JPG && image.getColorModel().hasAlpha()) {
			// JPEG holds no alpha: drop it
			out = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
			Graphics2D g = out.createGraphics();
			g.drawImage(image, 0, 0, null);
			g.dispose();
		}
		if (!ImageIO.write(out, format.formatName(), file))
			throw new IOException("no " + format.formatName() + " writer for " + file);
	}
}
