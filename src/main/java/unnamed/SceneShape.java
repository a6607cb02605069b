package unnamed;

import java.util.List;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.GeometryArray;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.TriangleArray;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Tuple3d;

/**
 * A solid drawn in the 3D view: triangles over a list of vertices, three indices each.
 */
public class SceneShape extends Shape3D {
	private final int triangleCount;

	/**
	 * @param vertices   the vertices
	 * @param indices    three indices into {@code vertices} per triangle
	 * @param appearance how the triangles are drawn, may be null
	 */
	public SceneShape(List<? extends Tuple3d> vertices, List<Integer> indices, Appearance appearance) {
		triangleCount = indices.size() / 3;
		if (triangleCount > 0) {
			TriangleArray array = new TriangleArray(triangleCount * 3, GeometryArray.COORDINATES);
			for (int i = 0; i < triangleCount * 3; i++)
				array.setCoordinate(i, new Point3d(vertices.get(indices.get(i))));
			setGeometry(array);
		}
		if (appearance != null)
			setAppearance(appearance);
	}

	/** @return the number of triangles drawn */
	public int getTriangleCount() {
		return triangleCount;
	}
}
