package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.zip.CRC32C;

/**
 * Writes a packed scan file's last section (its XML, see {@link FileState}) in place: the bytes go into the file's
 * pages from a physical offset on, each page ending in its CRC-32C checksum; closing fills the last page, cuts
 * the file after it and removes the copy of the file that opening kept (named file + ".bak") against a failed
 * write.
 */
public class BackupOutputStream extends OutputStream {
	private final File file;
	private final File backup;
	private final RandomAccessFile out;
	private final int pageSize;
	private final byte[] page;
	/** the physical offset of the page being filled */
	private long pageStart;
	/** the bytes of the page filled so far */
	private int filled;
	private boolean closed;

	/**
	 * Opens {@code file} to write from the physical offset {@code offset} on, into pages of {@code pageSize} bytes
	 * (checksum included).
	 */
	public BackupOutputStream(File file, long offset, long pageSize) throws IOException {
		if (pageSize <= 4 || pageSize > Integer.MAX_VALUE)
			throw new IOException("bad page size " + pageSize);
		this.file = file;
		this.pageSize = (int) pageSize;
		backup = new File(file.getPath() + ".bak");
		Files.copy(file.toPath(), backup.toPath(), StandardCopyOption.REPLACE_EXISTING);
		out = new RandomAccessFile(file, "rw");
		page = new byte[this.pageSize];
		pageStart = offset - offset % pageSize;
		filled = (int) (offset % pageSize);
		if (filled >= this.pageSize - 4) {
			out.close();
			throw new IOException("offset " + offset + " lies in a page checksum");
		}
		// the page's bytes before the offset stay
		try {
			out.seek(pageStart);
			out.readFully(page, 0, filled);
		} catch (IOException e) {
			out.close();
			throw e;
		}
	}

	@Override
	public void write(int b) throws IOException {
		if (closed)
			throw new IOException("closed");
		page[filled++] = (byte) b;
		if (filled == pageSize - 4)
			flushPage();
	}

	@Override
	public void write(byte[] b, int off, int len) throws IOException {
		if (closed)
			throw new IOException("closed");
		while (len > 0) {
			int n = Math.min(len, pageSize - 4 - filled);
			System.arraycopy(b, off, page, filled, n);
			filled += n;
			off += n;
			len -= n;
			if (filled == pageSize - 4)
				flushPage();
		}
	}

	/** Writes the page being filled (zeros after its bytes) with its checksum; the next page follows. */
	private void flushPage() throws IOException {
		java.util.Arrays.fill(page, filled, pageSize, (byte) 0);
		CRC32C crc = new CRC32C();
		crc.update(page, 0, pageSize - 4);
		ByteBuffer.wrap(page, pageSize - 4, 4).order(ByteOrder.BIG_ENDIAN).putInt((int) crc.getValue());
		out.seek(pageStart);
		out.write(page);
		pageStart += pageSize;
		filled = 0;
	}

	@Override
	public void close() throws IOException {
		if (closed)
			return;
		closed = true;
		try {
			if (filled > 0)
				flushPage();
			out.setLength(pageStart);
		} finally {
			out.close();
		}
		Files.delete(backup.toPath());
		Log.logger.debug("written: " + file);
	}
}
