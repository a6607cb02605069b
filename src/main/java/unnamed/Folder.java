package unnamed;

import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * A folder of the project on disk: its name, label and type, where it is, and the folder of its
 * cached files.
 */
public class Folder {
	private final String name;
	private final Path directory;
	private String label;
	private String type;
	private boolean loaded;

	/**
	 * @param directory where the folder is
	 * @param type      what kind of folder it is, may be null
	 */
	public Folder(Path directory, String type) {
		this.directory = directory.toAbsolutePath();
		this.name = this.directory.getFileName() != null ? this.directory.getFileName().toString() : "";
		this.label = name;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	/** @return the text shown for the folder: its name, unless another was set */
	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/** @return where the folder is */
	public Path getDirectory() {
		return directory;
	}

	/** @return where the folder is, as text */
	public String getPath() {
		return directory.toString();
	}

	/** @return the folder the folder is in */
	public Path getParentPath() {
		Path parent = directory.getParent();
		return parent != null ? parent : Paths.get("");
	}

	/** @return the folder of the folder's cached files */
	public Path getCacheDir() {
		return directory.resolve("cache");
	}

	/** @return whether the folder's data were read */
	public boolean isLoaded() {
		return loaded;
	}

	public void setLoaded(boolean loaded) {
		this.loaded = loaded;
	}

	@Override
	public String toString() {
		return label;
	}

	private final geometry.Vector3 origin = new geometry.Vector3();

	/** @return the point of the world that is the folder's local origin */
	public geometry.Vector3 getOrigin() {
		return origin;
	}

	/**
	 * @param world a point in world coordinates
	 * @param copy whether a new point is returned (else {@code world} itself is moved)
	 * @return the point in the folder's local coordinates
	 */
	public geometry.Vector3 toLocal(geometry.Vector3 world, boolean copy) {
		geometry.Vector3 local = copy ? new geometry.Vector3(world) : world;
		local.sub(origin);
		return local;
	}

	/**
	 * @param x     the x of a point (or a displacement) of the world
	 * @param y     its y
	 * @param z     its z
	 * @param point whether it is a point, which is taken relative to the folder's origin (a displacement is not)
	 * @return the coordinates as they are shown to the user
	 */
	public geometry.Vector toDisplay(double x, double y, double z, boolean point) {
		geometry.Vector3 local = new geometry.Vector3(x, y, z);
		if (point)
			local.sub(origin);
		return new geometry.Vector(Coordinates.toDisplay(local.x, local.y, local.z));
	}

	/** @return the point (or displacement) of the world whose coordinates are shown as (x, y, z): the inverse of {@link #toDisplay} */
	public geometry.Vector fromDisplay(double x, double y, double z, boolean point) {
		geometry.Vector world = new geometry.Vector(Coordinates.fromDisplay(x, y, z));
		if (point)
			world.add(origin);
		return world;
	}

	/** The same as {@link #toDisplay}. */
	public geometry.Vector transform(double x, double y, double z, boolean point) {
		return toDisplay(x, y, z, point);
	}
}
