package unnamed;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32C;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/** Reads and writes the header and the XML section of a packed scan file (see {@link FileState}). */
public final class FileStateIO {

	private FileStateIO() {
	}

	/** @return the file's header */
	public static FileState readState(File file) throws IOException {
		byte[] raw = new byte[FileState.SIZE];
		try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
			in.readFully(raw);
		}
		if (!new String(raw, 0, 8, StandardCharsets.US_ASCII).equals(FileState.SIGNATURE)) {
			throw new IOException("not a packed scan file: " + file);
		}
		ByteBuffer b = ByteBuffer.wrap(raw, 8, FileState.SIZE - 8).order(ByteOrder.LITTLE_ENDIAN);
		FileState state = new FileState();
		state.majorVersion = b.getInt();
		state.minorVersion = b.getInt();
		state.fileSize = b.getLong();
		state.format = b.getLong();
		state.contentSize = b.getLong();
		state.options = b.getLong();
		if (state.options <= 4) {
			throw new IOException("bad page size " + state.options + " in " + file);
		}
		return state;
	}

	/** The same as {@link #readState}: opens the file's header for reading its sections. */
	public static FileState openState(File file) throws IOException {
		return readState(file);
	}

	/** @return the XML section's bytes, without the pages' checksums */
	public static byte[] readBytes(File file, FileState state) throws IOException {
		if (state.contentSize > Integer.MAX_VALUE) {
			throw new IOException("XML section too long: " + state.contentSize);
		}
		byte[] out = new byte[(int) state.contentSize];
		long data = state.header.pageData();
		try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
			long pos = state.format;
			int done = 0;
			while (done < out.length) {
				long inPage = pos % state.options;
				int n = (int) Math.min(out.length - done, data - inPage);
				in.seek(pos);
				in.readFully(out, done, n);
				done += n;
				pos += n + (state.options - data);
			}
		}
		return out;
	}

	/** @return a stream of the XML section */
	public static InputStream openInput(File file, FileState state) throws IOException {
		return new ByteArrayInputStream(readBytes(file, state));
	}

	/** @return the document, or null when the bytes hold no well-formed XML */
	public static Document parseXml(byte[] xml) throws IOException {
		return parseDocument(new ByteArrayInputStream(xml));
	}

	/** @return the document, or null when the stream holds no well-formed XML */
	public static Document parseDocument(InputStream in) throws IOException {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			factory.setXIncludeAware(false);
			return factory.newDocumentBuilder().parse(in);
		} catch (SAXException | ParserConfigurationException e) {
			Log.logger.debug(Log.stackTrace(e));
			return null;
		}
	}

	/** Writes the header into the file's first page and renews that page's checksum. */
	public static void writeState(File file, FileState state) throws IOException {
		try (RandomAccessFile f = new RandomAccessFile(file, "rw")) {
			int page = (int) Math.min(state.options, Math.max(f.length(), FileState.SIZE));
			byte[] raw = new byte[page];
			f.seek(0);
			f.readFully(raw, 0, (int) Math.min(page, f.length()));
			ByteBuffer b = ByteBuffer.wrap(raw).order(ByteOrder.LITTLE_ENDIAN);
			b.put(FileState.SIGNATURE.getBytes(StandardCharsets.US_ASCII));
			b.putInt(state.majorVersion).putInt(state.minorVersion);
			b.putLong(state.fileSize).putLong(state.format).putLong(state.contentSize).putLong(state.options);
			if (page == state.options) {
				CRC32C crc = new CRC32C();
				crc.update(raw, 0, page - 4);
				ByteBuffer.wrap(raw, page - 4, 4).order(ByteOrder.BIG_ENDIAN).putInt((int) crc.getValue());
			}
			f.seek(0);
			f.write(raw);
		}
	}
}
