package unnamed;

import java.io.File;
import java.nio.file.Path;

import org.jogamp.vecmath.Point3d;

/**
 * A cube of a conversion's octree. Its children (made when a point first falls in them) split it in eight,
 * down to the deepest level, whose chunks hold the points. The key numbers the chunk: a leading 1, then three
 * bits an octant from the root down; the name spells the octants after "r".
 */
public class Chunk extends ChunkNode {
	private final Path folder;
	private final long key;
	private final double cx, cy, cz, half;
	private final int levelsBelow;
	private final Chunk[] octants = new Chunk[8];

	/** The root chunk: a cube around {@code centre}, split {@code levels} times; its files go to {@code folder}. */
	public Chunk(Path folder, Point3d centre, double halfSize, int levels) {
		this(folder, 1, "r", centre.x, centre.y, centre.z, halfSize, levels);
	}

	private Chunk(Path folder, long key, String name, double cx, double cy, double cz, double half, int levelsBelow) {
		super(name);
		this.folder = folder;
		this.key = key;
		this.cx = cx;
		this.cy = cy;
		this.cz = cz;
		this.half = half;
		this.levelsBelow = levelsBelow;
	}

	public long getKey() {
		return key;
	}

	/** @return the file the chunk's points go to when they are written apart */
	public File getFile() {
		return folder.resolve(getName() + ".bin").toFile();
	}

	/** @return the deepest chunk that holds the point, or null when it lies outside this cube */
	public synchronized Chunk find(double x, double y, double z) {
		if (Math.abs(x - cx) > half || Math.abs(y - cy) > half || Math.abs(z - cz) > half) {
			return null;
		}
		if (levelsBelow <= 0) {
			return this;
		}
		int o = (x >= cx ? 1 : 0) | (y >= cy ? 2 : 0) | (z >= cz ? 4 : 0);
		if (octants[o] == null) {
			double h = half / 2;
			octants[o] = new Chunk(folder, key * 8 + o, getName() + o, cx + ((o & 1) != 0 ? h : -h),
					cy + ((o & 2) != 0 ? h : -h), cz + ((o & 4) != 0 ? h : -h), h, levelsBelow - 1);
			children.add(octants[o]);
		}
		return octants[o].find(x, y, z);
	}
}
