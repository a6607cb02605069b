package unnamed;

import java.util.Locale;

/**
 * The image file formats the program writes.
 */
public enum ImageFormat implements MediaFormat {
	JPG("jpg"), PNG("png");

	private final String name;

	ImageFormat(String name) {
		this.name = name;
	}

	/** @return the name that {@link javax.imageio.ImageIO} knows the format by: "jpg", "png" */
	public String formatName() {
		return name;
	}

	/** @return the extension of the format's files, with its dot: ".png" */
	@Override
	public String extension() {
		return '.' + name;
	}

	/** @return the media type of the format's files: "image/jpeg", "image/png" */
	@Override
	public String mimeType() {
		return this == JPG ? "image/jpeg" : "image/" + name;
	}

	/** @return the same as {@link #extension()} */
	public String getExtension() {
		return extension();
	}

	/** @return {@code base} with the format's extension, in capitals when {@code upperCase} */
	public String fileName(String base, boolean upperCase) {
		return base + (upperCase ? extension().toUpperCase(Locale.ROOT) : extension());
	}

	/** @return the same as {@link #fileName(String, boolean)} */
	public String toFileName(String base, boolean upperCase) {
		return fileName(base, upperCase);
	}
}
