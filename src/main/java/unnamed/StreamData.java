package unnamed;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * Data a request is handed in memory, with the name it goes by.
 */
public class StreamData {
	private final String name;
	private final byte[] bytes;

	public StreamData(String name, byte[] bytes) {
		this.name = name;
		this.bytes = bytes.clone();
	}

	public String getName() {
		return name;
	}

	/** @return a new stream of the data */
	public InputStream open() {
		return new ByteArrayInputStream(bytes);
	}

	public int length() {
		return bytes.length;
	}

	@Override
	public String toString() {
		return name;
	}
}
