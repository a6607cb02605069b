package unnamed;

/** A conversion's octree, rooted in the cube it fills. */
public class Job {
	private final Plane plane;
	private final Chunk root;

	public Job(Plane plane, Config config) {
		this.plane = plane;
		this.root = new Chunk(config.outputDirectory, plane.getDirection(), plane.getHalfSize(), config.maxLevel);
	}

	public Chunk getRoot() {
		return root;
	}

	public Plane getPlane() {
		return plane;
	}
}
