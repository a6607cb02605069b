package unnamed;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Path;

import javax.imageio.ImageIO;

/** A picture file of a {@link MediaSource}. */
public class ImageItem extends MediaItem {

	private transient BufferedImage image;

	public ImageItem(Path path) {
		super(path);
	}

	/** @return the picture, read at the first call; null when the file cannot be read as a picture */
	public synchronized BufferedImage getImage() {
		if (image == null) {
			try {
				image = ImageIO.read(getPath().toFile());
			} catch (IOException e) {
				Log.logger.warn("Cannot read the picture " + getPath(), e);
			}
		}
		return image;
	}
}
