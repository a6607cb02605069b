package unnamed;

import java.util.List;

import measure.Position2;
import measure.Vector32;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.GeometryArray;
import org.jogamp.java3d.PointArray;
import org.jogamp.java3d.PointAttributes;
import org.jogamp.java3d.Shape3D;
import org.jogamp.vecmath.Point3d;

/**
 * Draws an outline's corners as points in the 3D view, where they can be picked.
 */
public final class VertexDrawing {
	/** The size of a corner, in pixels, and of a highlighted one. */
	public static final float SIZE = 6f;
	public static final float HIGHLIGHTED_SIZE = 10f;

	private VertexDrawing() {
	}

	/**
	 * Adds the corners to {@code group}.
	 *
	 * @param color       their colour
	 * @param name        the name the points are picked under
	 * @param pickable    whether they can be picked
	 * @param hidden      whether they are left out
	 * @param size        their size in pixels, 0 for the plain size
	 * @param antialiased whether they are drawn smooth
	 * @param highlighted whether the element is highlighted (the points drawn larger)
	 * @param partially   whether only part of it is
	 * @param selected    whether the element is selected (drawn larger too)
	 * @param connection  the key of the highlight the element is connected under, may be empty
	 * @return the shape added, or null
	 */
	public static Shape3D drawVertices(BranchGroup group, List<Position2> vertices, Vector32 color, String name,
			boolean pickable, boolean hidden, float size, boolean antialiased, Condition condition, boolean highlighted,
			boolean partially, boolean selected, String connection) {
		if (group == null || hidden || vertices == null || vertices.isEmpty())
			return null;
		PointArray array = new PointArray(vertices.size(), GeometryArray.COORDINATES | GeometryArray.COLOR_3);
		for (int i = 0; i < vertices.size(); i++) {
			array.setCoordinate(i, new Point3d(vertices.get(i)));
			if (color != null)
				array.setColor(i, color);
		}
		float pixels = size > 0f ? size : (highlighted || partially || selected ? HIGHLIGHTED_SIZE : SIZE);
		Appearance appearance = new Appearance();
		appearance.setPointAttributes(new PointAttributes(pixels, antialiased));
		Shape3D shape = new Shape3D(array, appearance);
		shape.setName(name);
		shape.setPickable(pickable);
		group.addChild(shape);
		return shape;
	}
}
