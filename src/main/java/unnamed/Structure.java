package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Point3f;
import org.jogamp.vecmath.Tuple3f;

/**
 * A straight segment of a line object of the project: two vertices and a width, placed (like {@link Unit2})
 * under the placement of a {@link ConfigSnapshot}. A detection reports its width as its amount.
 */
public class Structure extends ChangeEvent2 {
	private final Point3f start = new Point3f();
	private final Point3f end = new Point3f();
	private double width;
	private ConfigSnapshot config;

	/**
	 * @param name   the segment's name, or null
	 * @param config the settings whose placement the vertices are given in, or null for none
	 */
	public Structure(String name, ConfigSnapshot config) {
		setName(name == null ? "" : name);
		this.config = config != null ? config : new ConfigSnapshot();
	}

	/** Sets the two vertices and the width. */
	public void setSegment(Tuple3f start, Tuple3f end, double width) {
		this.start.set(start);
		this.end.set(end);
		this.width = width;
	}

	/**
	 * @param index  0 for the first vertex, 1 for the second
	 * @param placed whether the vertex is wanted under the config's placement (else as given)
	 * @return a copy of the vertex
	 */
	public Point3f getVertex(int index, boolean placed) {
		if (index != 0 && index != 1)
			throw new IndexOutOfBoundsException("a segment has two vertices: " + index);
		Point3f copy = new Point3f(index == 0 ? start : end);
		if (placed)
			placement().transform(copy);
		return copy;
	}

	/** @return both vertices, placed or as given */
	public List<Point3f> getVertices(boolean placed) {
		List<Point3f> result = new ArrayList<>(2);
		result.add(getVertex(0, placed));
		result.add(getVertex(1, placed));
		return Collections.unmodifiableList(result);
	}

	/** @return the width, scaled by the config's placement when {@code placed} */
	public double getAmount(boolean placed) {
		return placed ? width * placement().getScale() : width;
	}

	public ConfigSnapshot getConfig() {
		return config;
	}

	public void setConfig(ConfigSnapshot config) {
		this.config = config;
	}

	private Matrix4d placement() {
		return config.getTransform(false);
	}
}
