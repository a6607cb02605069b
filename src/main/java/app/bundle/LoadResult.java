package app.bundle;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * The data of a loaded resource.
 */
public final class LoadResult {

	private final byte[] data;
	private final String contentType;

	private LoadResult(byte[] data, String contentType) {
		this.data = data;
		this.contentType = contentType;
	}

	/**
	 * @param data the loaded bytes (kept, not copied)
	 * @return the result holding them, of no known content type
	 */
	public static LoadResult of(byte[] data) {
		return new LoadResult(data, null);
	}

	/**
	 * @param data        the loaded bytes (kept, not copied)
	 * @param contentType their content (MIME) type, or null when it is not known
	 * @return the result holding them
	 */
	public static LoadResult of(byte[] data, String contentType) {
		return new LoadResult(data, contentType);
	}

	/**
	 * @return the content (MIME) type of the bytes, or null when it is not known
	 */
	public String getContentType() {
		return contentType;
	}

	/**
	 * @return a new stream over the loaded bytes
	 */
	public InputStream getStream() {
		return new ByteArrayInputStream(data);
	}

	/**
	 * @return the same as {@link #getStream()}
	 */
	public InputStream openStream() {
		return getStream();
	}

	/**
	 * @return the loaded bytes
	 */
	public byte[] getBytes() {
		return data;
	}

	/**
	 * @return the loaded bytes read as UTF-8 text
	 */
	public String asString() {
		return new String(data, StandardCharsets.UTF_8);
	}

	/**
	 * @return the number of bytes loaded
	 */
	public int length() {
		return data.length;
	}

	@Override
	public String toString() {
		return "LoadResult[" + data.length + " bytes" + (contentType != null ? ", " + contentType : "") + "]";
	}
}
