package unnamed;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.Map;

import unnamed.stream.CacheEntry;

/**
 * A buffer of point records (x, y, z, intensity as floats) read from one source, passed from the readers to the
 * writer and back. The first and last block of a source are marked, so that the writer can report them.
 */
public class DataBlock {
	public String name;
	public boolean traceStart;
	public boolean traceEnd;
	/** the octree the block's points are sorted into */
	public Chunk root;
	private final ByteBuffer data;
	private final int capacity;
	private final int recordSize;
	private int count;
	private int written;

	public DataBlock(String name, ByteBuffer data, int capacity) {
		this.name = name;
		this.data = data;
		this.capacity = capacity;
		this.recordSize = data.capacity() / capacity;
	}

	/** Empties the block for its next use. */
	public void reset() {
		name = "";
		traceStart = false;
		traceEnd = false;
		root = null;
		count = 0;
		written = 0;
	}

	public boolean isFull() {
		return count >= capacity;
	}

	/** Adds the point's record; a full block takes no more. */
	public boolean add(PointRecord p) {
		if (isFull()) {
			return false;
		}
		int at = count * recordSize;
		data.putFloat(at, (float) p.x);
		data.putFloat(at + 4, (float) p.y);
		data.putFloat(at + 8, (float) p.z);
		data.putFloat(at + 12, p.intensity);
		count++;
		return true;
	}

	/**
	 * Appends each record to the cache entry of the chunk its point falls in ({@code buffer} holds one record at
	 * a time).
	 *
	 * @return the bytes written; those of points outside the octree are left ({@link #getRemainder()})
	 */
	public int writeInto(Map<Chunk, CacheEntry> cache, byte[] buffer) {
		written = 0;
		for (int i = 0; i < count; i++) {
			int at = i * recordSize;
			Chunk chunk = root == null ? null : root.find(data.getFloat(at), data.getFloat(at + 4), data.getFloat(at + 8));
			if (chunk == null) {
				continue;
			}
			for (int b = 0; b < recordSize; b++) {
				buffer[b] = data.get(at + b);
			}
			cache.computeIfAbsent(chunk, CacheEntry::new).append(buffer, 0, recordSize);
			chunk.addSize(recordSize);
			written += recordSize;
		}
		return written;
	}

	/** @return the bytes of the records held */
	public int getTotal() {
		return count * recordSize;
	}

	/** @return the bytes of the records the last {@link #writeInto} left out */
	public int getRemainder() {
		return getTotal() - written;
	}

	/**
	 * Writes the entry's records to {@code out}, or (when null) appends them to the chunk's own file, and drops
	 * them from the entry.
	 */
	public static void persist(Chunk chunk, OutputStream out, CacheEntry entry) throws IOException {
		if (out != null) {
			entry.writeTo(out);
		} else {
			Files.createDirectories(chunk.getFile().getAbsoluteFile().getParentFile().toPath());
			try (OutputStream file = new FileOutputStream(chunk.getFile(), true)) {
				entry.writeTo(file);
			}
		}
		entry.clear();
	}
}
