package app.bundle;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;

import javax.imageio.ImageIO;

/**
 * One image of a scan (a layer of its tiles), read from its file on demand and held until it is cleared.
 * Those attached hear each load and clear, as long as they answer {@code true}.
 */
public class ImageLayer {
	private final File file;
	private final List<Cancellable<BufferedImage>> listeners = new CopyOnWriteArrayList<>();
	private BufferedImage image;

	/** @param file the layer's image; null: a layer the scan does not have */
	public ImageLayer(File file) {
		this.file = file;
	}

	/** @return whether the scan has this layer */
	public boolean isEnabled() {
		return file != null && file.isFile();
	}

	public void attach(Cancellable<BufferedImage> listener) {
		listeners.add(listener);
	}

	public void detach(Cancellable<BufferedImage> listener) {
		listeners.remove(listener);
	}

	/**
	 * Reads the image unless it is held.
	 *
	 * @return the image, or null when memory ran out
	 * @throws ExecutionException when the file cannot be read
	 */
	public BufferedImage load() throws ExecutionException {
		BufferedImage loaded;
		synchronized (this) {
			if (image == null) {
				try {
					image = ImageIO.read(file);
				} catch (OutOfMemoryError e) {
					return null;
				} catch (IOException e) {
					throw new ExecutionException(e);
				}
				if (image == null) {
					throw new ExecutionException(new IOException("not an image: " + file));
				}
			}
			loaded = image;
		}
		fire(loaded);
		return loaded;
	}

	/** @return the bytes the held image takes (0 when none is held) */
	public synchronized long getMemoryUsage() {
		if (image == null) {
			return 0;
		}
		return (long) image.getWidth() * image.getHeight() * image.getColorModel().getPixelSize() / 8;
	}

	/** Drops the held image. */
	public void clear() {
		synchronized (this) {
			if (image == null) {
				return;
			}
			image = null;
		}
		fire(null);
	}

	private void fire(BufferedImage value) {
		ImageEvent<BufferedImage> event = new ImageEvent<>(this, value);
		for (Cancellable<BufferedImage> l : listeners) {
			if (!l.isActive(event)) {
				listeners.remove(l);
			}
		}
	}

	@Override
	public String toString() {
		return String.valueOf(file);
	}
}
