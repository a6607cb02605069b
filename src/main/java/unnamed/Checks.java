package unnamed;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Iterator;
import java.net.URL;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

/**
 * Image checks and loading that fail loudly: a missing or unreadable image is an exception.
 */
public final class Checks {
	private Checks() {
	}

	/** @return the image in the file at {@code path} */
	public static BufferedImage loadImage(String path) throws IOException {
		BufferedImage image = ImageIO.read(new File(path));
		if (image == null)
			throw new IOException("not an image: " + path);
		return image;
	}

	/** @return the image at {@code url} */
	public static BufferedImage loadImage(URL url) throws IOException {
		BufferedImage image = ImageIO.read(url);
		if (image == null)
			throw new IOException("not an image: " + url);
		return image;
	}

	/** @return the opacity of {@code color}, 0 (clear) to 255 */
	public static int alpha(java.awt.Color color) {
		return color.getAlpha();
	}

	/** @return the width and height of the image in {@code file}, read from its header */
	public static Dimension imageSize(File file) {
		try (ImageInputStream in = ImageIO.createImageInputStream(file)) {
			Iterator<ImageReader> readers = in != null ? ImageIO.getImageReaders(in) : null;
			if (readers == null || !readers.hasNext())
				throw new IOException("not an image: " + file);
			ImageReader reader = readers.next();
			try {
				reader.setInput(in);
				return new Dimension(reader.getWidth(0), reader.getHeight(0));
			} finally {
				reader.dispose();
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** @return {@code image} in the screen's pixel layout (faster to draw); itself where there is no screen */
	public static java.awt.image.BufferedImage toCompatible(java.awt.image.BufferedImage image) {
		if (image == null || java.awt.GraphicsEnvironment.isHeadless())
			return image;
		java.awt.GraphicsConfiguration gc = java.awt.GraphicsEnvironment.getLocalGraphicsEnvironment()
				.getDefaultScreenDevice().getDefaultConfiguration();
		java.awt.image.BufferedImage copy = gc.createCompatibleImage(image.getWidth(), image.getHeight(),
				image.getTransparency());
		java.awt.Graphics2D g = copy.createGraphics();
		g.drawImage(image, 0, 0, null);
		g.dispose();
		return copy;
	}

	/** Makes the folder {@code dir} (and its parents) when it is not there; the same as {@link AppPaths#ensureDirectory}. */
	public static boolean ensureDirectory(java.nio.file.Path dir) {
		return AppPaths.ensureDirectory(dir);
	}
}
