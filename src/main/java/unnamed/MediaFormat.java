package unnamed;

/**
 * A format of the files a source hands out: the extension of its files and the media type they are sent as.
 */
public interface MediaFormat {
	/** @return the extension of the format's files, with its dot */
	String extension();

	/** @return the media type of the format's files */
	String mimeType();
}
