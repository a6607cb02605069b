package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Where the points of a conversion come from. */
public enum SourceType {
	/** a point file, or the point files of a folder */
	PTS,
	/** a list file: one point file a line (relative to the list's folder) */
	LOCATORS,
	/** the sources listed in the settings */
	MULTI_SOURCE,
	/** the scans listed in the settings */
	E57;

	/** @return the sources, each named in the streamer's name index */
	public List<LayoutEntry> listEntries(BlockStreamer streamer, Config config) {
		List<File> files = new ArrayList<>();
		try {
			switch (this) {
				case PTS:
					File in = config.inputPath.toFile();
					if (in.isDirectory()) {
						File[] found = in.listFiles((dir, name) -> name.toLowerCase().endsWith(".pts"));
						if (found != null) {
							Arrays.sort(found);
							files.addAll(Arrays.asList(found));
						}
					} else {
						files.add(in);
					}
					break;
				case LOCATORS:
					Path base = config.inputPath.toAbsolutePath().getParent();
					for (String line : Files.readAllLines(config.inputPath, StandardCharsets.UTF_8)) {
						if (!line.trim().isEmpty()) {
							files.add(base.resolve(line.trim()).toFile());
						}
					}
					break;
				default:
					if (config.sources != null) {
						for (LayoutEntry e : config.sources) {
							files.add(e.getFile());
						}
					}
			}
		} catch (IOException ex) {
			Log.logger.error("cannot list the sources of " + config.inputPath + ": " + ex.getMessage());
		}
		List<LayoutEntry> entries = new ArrayList<>();
		for (File f : files) {
			if (f.isFile()) {
				entries.add(new LayoutEntry(f, streamer.lookupId(f.getName())));
			} else {
				Log.logger.warn("no such point source: " + f);
			}
		}
		return entries;
	}

	/** @return the bounds {minX, minY, minZ, maxX, maxY, maxZ} of the accepted points of all sources */
	public double[] computeBounds(List<LayoutEntry> entries, Config config) {
		double[] b = {Double.MAX_VALUE, Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE};
		for (LayoutEntry e : entries) {
			try {
				e.read(p -> {
					if (config.accepts(p)) {
						b[0] = Math.min(b[0], p.x);
						b[1] = Math.min(b[1], p.y);
						b[2] = Math.min(b[2], p.z);
						b[3] = Math.max(b[3], p.x);
						b[4] = Math.max(b[4], p.y);
						b[5] = Math.max(b[5], p.z);
					}
				});
			} catch (IOException ex) {
				Log.logger.error("cannot read " + e + ": " + ex.getMessage());
			}
		}
		return b;
	}
}
