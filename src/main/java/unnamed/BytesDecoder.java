package unnamed;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;

import javax.imageio.ImageIO;

/**
 * Reads and writes the program's images.
 */
public final class BytesDecoder {
	private BytesDecoder() {
	}

	/** @return the bytes of the Base64 text {@code text} */
	public static byte[] decode(String text) {
		return Base64.getMimeDecoder().decode(text);
	}

	/** @return the image at {@code url}, or null when it cannot be read */
	public static BufferedImage decode(URL url) {
		return readImage(url);
	}

	/** @return the image whose file's bytes are {@code bytes}, or null when they are no image */
	public static BufferedImage readImage(byte[] bytes) {
		try {
			return ImageIO.read(new ByteArrayInputStream(bytes));
		} catch (IOException e) {
			Log.logger.error("cannot read an image: " + Log.describe(e));
			return null;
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
