package unnamed;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.jogamp.vecmath.Tuple3d;

/**
 * Writes objects into a binary export file: numbers in big-endian order, texts as modified UTF-8
 * ({@link DataOutputStream}), points as three doubles.
 */
public class ExportWriter implements Closeable {
	private final DataOutputStream out;

	/** A writer into {@code file}, which is created or replaced. */
	public ExportWriter(File file) throws IOException {
		out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
	}

	public void writeInt(int value) throws IOException {
		out.writeInt(value);
	}

	public void writeLong(long value) throws IOException {
		out.writeLong(value);
	}

	/** Writes {@code text}; null is written as an empty text. */
	public void writeString(String text) throws IOException {
		out.writeUTF(text == null ? "" : text);
	}

	public void writePoint(Tuple3d point) throws IOException {
		out.writeDouble(point.x);
		out.writeDouble(point.y);
		out.writeDouble(point.z);
	}

	@Override
	public void close() throws IOException {
		out.close();
	}
}
