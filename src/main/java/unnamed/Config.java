package unnamed;

import app.bundle.FilterMode;
import app.bundle.OutputOption;

import java.nio.file.Path;
import java.util.Date;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;

import measure.Range;

/** The settings of a point conversion into an octree of chunks (see {@link BlockStreamer}), and of tiling. */
public class Config {
	public SourceType sourceType = SourceType.PTS;
	/** the sources of {@link SourceType#MULTI_SOURCE} and {@link SourceType#E57} */
	public List<LayoutEntry> sources;
	/** the source file (or folder) of the other source types */
	public Path inputPath;
	public Path outputDirectory;
	public String label = "";
	/** keeps the points whose intensity lies in it, when it is not empty */
	public Range range;
	public double offset;
	public OutputOption outputOption = OutputOption.DEFAULT;
	public BufferSizer bufferSizer = new BufferSizer(OutputOption.DEFAULT);
	public FilterMode filterMode = FilterMode.STANDARD;
	public float resolution = 0.003F;
	public float tolerance = 0.001F;
	public int maxLevel = 4;
	public int minLevel = 2;
	public int levelStep = 1;
	public boolean leafMode = true;
	/** chunks larger than this (bytes) are written to files of their own */
	public long maxChunkSize = 200;
	/** the packed file's index holds 32-bit offsets */
	public long maxFileSize = 0xFFFFFFFFL;
	public int sampleSpacing = 200;
	public boolean extendedMode;
	public int maxThreads = Math.max(1, Runtime.getRuntime().availableProcessors() - 2);
	public Predicate<PointRecord> pointFilter;
	/** the known bounds {minX, minY, minZ, maxX, maxY, maxZ}, or null */
	public double[] bounds;
	public Date date = new Date();
	public Consumer<String> logConsumer;
	private int limit = BlockStreamer.DEFAULT_LIMIT;
	/** the most layers a tile of a kind of scan may have (see {@link #getMaxLayers}) */
	public final java.util.Map<String, Integer> maxLayers = new java.util.HashMap<>();

	/** Sets how many filled point blocks may wait for the writer before the readers pause. */
	public void setLimit(int limit) {
		this.limit = limit;
	}

	public int getLimit() {
		return limit;
	}

	/** @return the most layers a tile of the kind of scan may have; 0: not set */
	public int getMaxLayers(String type) {
		return maxLayers.getOrDefault(type, 0);
	}

	/** @return whether the point passes the point filter and the intensity range */
	public boolean accepts(PointRecord point) {
		if (pointFilter != null && !pointFilter.test(point)) {
			return false;
		}
		return range == null || range.x >= range.y || point.intensity >= range.x && point.intensity <= range.y;
	}
}
