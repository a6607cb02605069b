package unnamed;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

/**
 * Reads and writes the program's images.
 */
public final class BytesDecoder {
	private BytesDecoder() {
	}

	/**
	 * @return the address of the image named {@code name}: a resource of the program, or else a file
	 */
	public static URL decode(String name) {
		URL resource = BytesDecoder.class.getResource(name.startsWith("/") ? name : '/' + name);
		if (resource != null)
			return resource;
		try {
			return new File(name).toURI().toURL();
		} catch (MalformedURLException e) {
			throw new IllegalArgumentException(name, e);
		}
	}

	/** @return the image at {@code url}, or null when it cannot be read */
	public static BufferedImage readImage(URL url) {
		try {
			return Checks.loadImage(url);
		} catch (IOException e) {
			Log.logger.error("cannot read the image " + url + ": " + Log.describe(e));
			return null;
		}
	}

	/** The same as {@link #writeImage(BufferedImage, Path, ImageFormat)}, to a file. */
	public static boolean writeImage(BufferedImage image, java.io.File file, ImageFormat format) {
		return writeImage(image, file.toPath(), format);
	}

	/**
	 * Writes {@code image} to {@code path} in {@code format}, making its folder when needed.
	 * @return whether it was written
	 */
	public static boolean writeImage(BufferedImage image, Path path, ImageFormat format) {
		try {
			if (path.getParent() != null)
				Files.createDirectories(path.getParent());
			return ImageIO.write(image, format.formatName(), path.toFile());
		} catch (IOException e) {
			Log.logger.error("cannot write the image " + path + ": " + Log.describe(e));
			return false;
		}
	}
}
