package unnamed;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;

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
}
