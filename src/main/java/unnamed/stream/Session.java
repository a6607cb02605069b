package unnamed.stream;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;
import java.util.function.LongConsumer;
import java.util.function.LongSupplier;

import unnamed.Config;
import unnamed.Log;
import unnamed.Plane;

/**
 * One run of a conversion of type {@code T}: its settings, its octree cube, the packed file's index and data
 * writer, and its record in the output folder. The packed file is: format (int), entries (int), data bytes
 * (long), the index (per entry: key long, offset int, size int; offsets from the data's start), the data.
 */
public class Session<T> {
	public static final int DEFAULT_FORMAT = 1;

	public final Config config;
	public Plane plane;
	public int format = DEFAULT_FORMAT;
	public int entryCount;
	public ByteArrayOutputStream indexBuffer;
	/** the bytes of data the index points at */
	public long indexSize;
	/** writes the data and answers its bytes */
	public LongSupplier dataWriter;

	private final Class<T> type;
	private final Path folder;
	private long startTime;
	private long endTime;
	private boolean begun;

	/** @param folder where the session's files go; null: the settings' output folder */
	public Session(Class<T> type, Path folder, Config config) {
		this.type = type;
		this.folder = folder;
		this.config = config;
	}

	private Path folder() {
		return folder != null ? folder : config.outputDirectory;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	/** Makes the output folder. */
	public void prepare() {
		try {
			Files.createDirectories(folder());
		} catch (IOException ex) {
			Log.logger.error("cannot make " + folder() + ": " + ex.getMessage());
		}
	}

	/** @return the header file of the conversion */
	public File getOutputFile() {
		return folder().resolve("octree.txt").toFile();
	}

	/** Starts the packed file's writing, once its index is set. */
	public void begin() {
		if (indexBuffer == null || dataWriter == null) {
			throw new IllegalStateException("the index and the data writer are not set");
		}
		begun = true;
	}

	/**
	 * Writes the packed file; {@code progress} takes the bytes written after each part.
	 *
	 * @return the bytes written
	 */
	public long write(DataOutputStream out, LongConsumer progress) throws IOException {
		if (!begun) {
			throw new IllegalStateException("begin() first");
		}
		out.writeInt(format);
		out.writeInt(entryCount);
		out.writeLong(indexSize);
		long total = 16;
		indexBuffer.writeTo(out);
		total += indexBuffer.size();
		progress.accept(total);
		total += dataWriter.getAsLong();
		out.flush();
		progress.accept(total);
		return total;
	}

	/** Marks the run done. */
	public void complete() {
		endTime = System.currentTimeMillis();
	}

	/** Writes the session's record (kind, times, cube, entries) to the output folder. */
	public void store() {
		try (PrintWriter w = new PrintWriter(Files.newBufferedWriter(folder().resolve("session.txt"), StandardCharsets.UTF_8))) {
			w.println("type=" + type.getSimpleName());
			w.println("start=" + new Date(startTime));
			w.println("end=" + (endTime == 0 ? "" : new Date(endTime)));
			w.println("plane=" + plane);
			w.println("format=" + format);
			w.println("entries=" + entryCount);
		} catch (IOException ex) {
			Log.logger.error("cannot store the session in " + folder() + ": " + ex.getMessage());
		}
	}
}
