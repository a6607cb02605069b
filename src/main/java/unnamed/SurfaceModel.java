package unnamed;

import java.util.List;

import measure.Position2;

/**
 * A surface made of triangles over a list of vertices: what an element's outline is tested with when it
 * is picked or boxed in.
 */
public interface SurfaceModel {
	/** @return the vertices of the surface */
	List<Position2> vertices();

	/**
	 * @param bothSides whether each triangle is also given turned over (seen from behind)
	 * @return the triangles of the surface, three indices into {@link #vertices()} each
	 */
	List<Integer> indices(boolean bothSides);

	/** @return whether the surface has an area (its vertices are not all on one line) */
	boolean isValid();

	/** @return the distance from the point (x, y, z) to the nearest point of the surface */
	double distance(double x, double y, double z);
}
