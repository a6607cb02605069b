package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.Consumer;

/**
 * One point source of a conversion: a text file of points, one {@code x y z [intensity ...]} a line (an
 * optional first line holds the count alone), with the id its name has in the name index.
 */
public class LayoutEntry {
	private final File file;
	private final int id;
	private long count = -1;

	public LayoutEntry(File file, int id) {
		this.file = file;
		this.id = id;
	}

	public File getFile() {
		return file;
	}

	public String getName() {
		return file.getName();
	}

	public int getId() {
		return id;
	}

	/** @return the points of the source (counted once, by reading it) */
	public long getCount() throws IOException {
		if (count < 0) {
			long[] n = {0};
			read(p -> {
				if (p.getIndex() != -1) {
					n[0]++;
				}
			});
			count = n[0];
		}
		return count;
	}

	/** Hands each line's point to {@code sink}; a line that holds no point comes as a point of index -1. */
	public void read(Consumer<PointRecord> sink) throws IOException {
		if (getName().toLowerCase().endsWith(".e57")) {
			throw new IOException("no reader for E57 scans: " + file);
		}
		try (BufferedReader in = Files.newBufferedReader(file.toPath(), StandardCharsets.ISO_8859_1)) {
			long index = 0;
			boolean first = true;
			for (String line; (line = in.readLine()) != null; ) {
				String[] f = line.trim().split("[\\s,;]+");
				if (first && f.length == 1 && f[0].matches("\\d+")) {
					first = false;
					continue;
				}
				first = false;
				if (f.length == 1 && f[0].isEmpty()) {
					continue;
				}
				sink.accept(parse(f, index++));
			}
		}
	}

	private static PointRecord parse(String[] f, long index) {
		try {
			if (f.length >= 3) {
				return new PointRecord(Double.parseDouble(f[0]), Double.parseDouble(f[1]), Double.parseDouble(f[2]),
						f.length > 3 ? Float.parseFloat(f[3]) : 0F, index);
			}
		} catch (NumberFormatException ex) {
			// no point on this line
		}
		return new PointRecord(0, 0, 0, 0F, -1);
	}

	@Override
	public String toString() {
		return id + ": " + file;
	}
}
