package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/** Writes the header of a converted octree: its cube, sampling and settings, then the extra options. */
public final class Exporter {

	private Exporter() {
	}

	/** Writes the header to {@code out} in the given form and closes it. */
	public static void export(Plane plane, OutputStream out, int sampleSpacing, ExportFormat format, Config config,
			ExportOptions options) throws IOException {
		String sep = format == ExportFormat.FLAT ? "=" : ": ";
		try (PrintWriter w = new PrintWriter(new OutputStreamWriter(out, StandardCharsets.UTF_8))) {
			w.println("centre" + sep + plane.getDirection().x + " " + plane.getDirection().y + " " + plane.getDirection().z);
			w.println("size" + sep + plane.getExtent());
			w.println("spacing" + sep + sampleSpacing);
			w.println("resolution" + sep + config.resolution);
			w.println("levels" + sep + config.maxLevel);
			w.println("source" + sep + config.sourceType);
			w.println("record" + sep + config.bufferSizer.getRecordSize());
			for (Map.Entry<String, Object> e : options.entrySet()) {
				w.println(e.getKey() + sep + e.getValue());
			}
			if (w.checkError()) {
				throw new IOException("the header was not written");
			}
		}
	}
}
