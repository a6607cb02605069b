package render.image;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Path;

import javax.imageio.ImageIO;

/**
 * A picture read from a file.
 */
public class ImageLoader {
	private final BufferedImage image;

	private ImageLoader(BufferedImage image) {
		this.image = image;
	}

	/**
	 * Reads the picture of {@code path}.
	 * @throws UncheckedIOException when it cannot be read
	 */
	public static ImageLoader load(Path path) {
		try {
			BufferedImage image = ImageIO.read(path.toFile());
			if (image == null)
				throw new IOException("not a picture: " + path);
			return new ImageLoader(image);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** @return the picture */
	public BufferedImage toImage() {
		return image;
	}
}
