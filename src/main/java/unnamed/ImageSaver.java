package unnamed;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Path;

/** Saves the image of a placed point (a {@link ScanPoint}) into a folder. */
public final class ImageSaver {

	private ImageSaver() {
	}

	/**
	 * Writes {@code image}, the picture taken at {@code point}, as a JPEG named {@code name} into {@code folder}.
	 *
	 * @return the file written
	 */
	public static File save(ScanPoint point, BufferedImage image, Path folder, String name) throws IOException {
		File file = folder.resolve(ImageFormat.JPG.fileName(FileFilter2.toFileName(name), false)).toFile();
		ImageFiles.writeImage(image, file, ImageFormat.JPG);
		Log.logger.debug("image of " + point + " saved to " + file);
		return file;
	}
}
