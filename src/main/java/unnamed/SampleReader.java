package unnamed;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;

/**
 * Reads the records of a {@link Series} from its binary section (an E57 compressed vector): the section header
 * names where the data packets start; each data packet holds one bytestream a field, the values packed bit by
 * bit (least significant bit first), integers as offsets from the field's minimum. The section's bytes run
 * through the file's pages, whose last 4 bytes (a checksum) are skipped.
 */
public class SampleReader implements AutoCloseable {
	private static final int DATA_PACKET = 1;

	private final Series series;
	private final FileState.Header header;
	private final List<Series.Field> fields;
	private final String[] keys;
	private final BitStream[] streams;
	private RandomAccessFile in;
	/** the physical offset of the next packet */
	private long next;
	/** the end of the section, as a logical offset */
	private final long end;
	/** the records read so far */
	public long count;

	/** A reader of the records of {@code series} in {@code file}, whose pages {@code header} lays out. */
	public SampleReader(File file, Series series, FileState.Header header) throws IOException {
		this.series = series;
		this.header = header;
		this.fields = series.fields;
		this.keys = series.keys();
		streams = new BitStream[fields.size()];
		for (int i = 0; i < streams.length; i++)
			streams[i] = new BitStream();
		in = new RandomAccessFile(file, "r");
		ByteBuffer section = ByteBuffer.wrap(read(series.offset, 32)).order(ByteOrder.LITTLE_ENDIAN);
		if (section.get(0) != 1) {
			close();
			throw new IOException("no compressed vector section at " + series.offset);
		}
		end = header.toLogical(series.offset) + section.getLong(8);
		next = section.getLong(16);
	}

	/** @return whether records are left */
	public boolean hasMore() {
		return count < series.length;
	}

	/** @return the next record */
	public Sample readSample() throws IOException {
		double[] values = new double[fields.size()];
		readRecord(values, 0, null);
		return new Sample(keys, values);
	}

	/** @return the next records, at most {@code capacity} of them */
	public Block readBlock(int capacity) throws IOException {
		int n = (int) Math.max(0, Math.min(capacity, series.length - count));
		double[][] values = new double[fields.size()][n];
		double[] record = new double[fields.size()];
		for (int i = 0; i < n; i++) {
			readRecord(record, i, values);
		}
		return new Block(keys, values, n);
	}

	private void readRecord(double[] record, int index, double[][] columns) throws IOException {
		if (!hasMore())
			throw new EOFException("all " + series.length + " records are read");
		for (int f = 0; f < record.length; f++) {
			Series.Field field = fields.get(f);
			int bits = field.bits();
			while (streams[f].available() < bits)
				readPacket();
			record[f] = field.decode(streams[f].read(bits));
			if (columns != null && columns.length > f)
				columns[f][index] = record[f];
		}
		count++;
		if (!hasMore())
			close();
	}

	/** Reads the next data packet's bytestreams onto the fields' streams. */
	private void readPacket() throws IOException {
		if (in == null || header.toLogical(next) >= end)
			throw new EOFException("the section ends before record " + count);
		ByteBuffer head = ByteBuffer.wrap(read(next, 6)).order(ByteOrder.LITTLE_ENDIAN);
		int type = head.get(0) & 0xff;
		int length = (head.getShort(2) & 0xffff) + 1;
		if (type == DATA_PACKET) {
			ByteBuffer packet = ByteBuffer.wrap(read(next, length)).order(ByteOrder.LITTLE_ENDIAN);
			int streamCount = packet.getShort(4) & 0xffff;
			int pos = 6 + 2 * streamCount;
			for (int s = 0; s < streamCount; s++) {
				int n = packet.getShort(6 + 2 * s) & 0xffff;
				if (s < streams.length)
					streams[s].append(packet.array(), pos, n);
				pos += n;
			}
		}
		next = header.toPhysical(header.toLogical(next) + length);
	}

	/** @return {@code n} logical bytes from the physical offset {@code physical} on, skipping page checksums */
	private byte[] read(long physical, int n) throws IOException {
		byte[] out = new byte[n];
		long pageSize = header.pageSize();
		long data = header.pageData();
		long pos = physical;
		int done = 0;
		while (done < n) {
			int part = (int) Math.min(n - done, data - pos % pageSize);
			in.seek(pos);
			in.readFully(out, done, part);
			done += part;
			pos += part;
			if (pos % pageSize == data)
				pos += pageSize - data;
		}
		return out;
	}

	@Override
	public void close() throws IOException {
		if (in != null) {
			in.close();
			in = null;
		}
	}

	/** The bits of one field's bytestream not read yet. */
	private static final class BitStream {
		private byte[] bytes = new byte[0];
		private int size;
		private long bit;

		long available() {
			return size * 8L - bit;
		}

		void append(byte[] src, int from, int n) {
			int keep = (int) (bit >>> 3);
			int left = size - keep;
			byte[] grown = new byte[left + n];
			System.arraycopy(bytes, keep, grown, 0, left);
			System.arraycopy(src, from, grown, left, n);
			bytes = grown;
			size = left + n;
			bit -= keep * 8L;
		}

		long read(int bits) {
			long value = 0;
			int got = 0;
			while (got < bits) {
				int at = (int) (bit >>> 3);
				int shift = (int) (bit & 7);
				int take = Math.min(8 - shift, bits - got);
				long part = ((bytes[at] & 0xff) >>> shift) & ((1 << take) - 1);
				value |= part << got;
				got += take;
				bit += take;
			}
			return value;
		}
	}
}
