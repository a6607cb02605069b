package unnamed.stream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import unnamed.Chunk;

/**
 * The point records of one chunk that are held in memory until they are written. Entries sort largest first,
 * the order in which they leave the cache.
 */
public class CacheEntry implements Comparable<CacheEntry> {
	private final Chunk chunk;
	private final ByteArrayOutputStream data = new ByteArrayOutputStream();

	public CacheEntry(Chunk chunk) {
		this.chunk = chunk;
	}

	public Chunk getChunk() {
		return chunk;
	}

	/** @return the bytes held */
	public int getSize() {
		return data.size();
	}

	public void append(byte[] bytes, int offset, int length) {
		data.write(bytes, offset, length);
	}

	/** Writes the bytes held to {@code out}. */
	public void writeTo(OutputStream out) throws IOException {
		data.writeTo(out);
	}

	/** Drops the bytes held (once they are written). */
	public void clear() {
		data.reset();
	}

	@Override
	public int compareTo(CacheEntry other) {
		return Integer.compare(other.getSize(), getSize());
	}
}
