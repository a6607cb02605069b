package unnamed;

import java.util.List;

import measure.Position2;
import measure.Vector32;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.GeometryArray;
import org.jogamp.java3d.PolygonAttributes;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.TransparencyAttributes;
import org.jogamp.java3d.TriangleArray;
import org.jogamp.vecmath.Point3d;

/**
 * Builds plain shapes of outlines: the points of a circle, and a filled polygon for the 3D view.
 */
public final class ShapeBuilder {
	private ShapeBuilder() {
	}

	/** @return {@code count} points on the circle of {@code radius} about the frame's origin, in its plane */
	public static Position2[] circlePoints(Conversions frame, double radius, int count) {
		Position2[] points = new Position2[count];
		for (int i = 0; i < count; i++) {
			double a = 2.0 * Math.PI * i / count;
			points[i] = new Position2(frame.toGlobal(radius * Math.cos(a), radius * Math.sin(a), 0.0));
		}
		return points;
	}

	/**
	 * Builds the polygon {@code outline} (a fan from its first corner), moved by (dx, dy, dz).
	 *
	 * @param bothSides    whether it is seen from behind too
	 * @param color        its colour
	 * @param transparency 0 opaque to 1 invisible
	 * @param appearance   the appearance to use, or null for one in {@code color}
	 * @param outlineOnly  whether only its edges are drawn
	 * @return the shape, or null for fewer than three corners
	 */
	public static Shape3D buildPolygon(List<Position2> outline, double dx, double dy, double dz, boolean bothSides,
			Vector32 color, float transparency, Appearance appearance, boolean outlineOnly) {
		if (outline == null || outline.size() < 3)
			return null;
		int triangles = outline.size() - 2;
		TriangleArray array = new TriangleArray(triangles * 3, GeometryArray.COORDINATES | GeometryArray.COLOR_3);
		int k = 0;
		for (int i = 1; i <= triangles; i++)
			for (Position2 p : new Position2[] { outline.get(0), outline.get(i), outline.get(i + 1) }) {
				array.setCoordinate(k, new Point3d(p.x + dx, p.y + dy, p.z + dz));
				if (color != null)
					array.setColor(k, color);
				k++;
			}
		Appearance look = appearance != null ? appearance : new Appearance();
		PolygonAttributes polygons = new PolygonAttributes();
		polygons.setCullFace(bothSides ? PolygonAttributes.CULL_NONE : PolygonAttributes.CULL_BACK);
		polygons.setPolygonMode(outlineOnly ? PolygonAttributes.POLYGON_LINE : PolygonAttributes.POLYGON_FILL);
		look.setPolygonAttributes(polygons);
		if (transparency > 0f)
			look.setTransparencyAttributes(new TransparencyAttributes(TransparencyAttributes.BLENDED, transparency));
		return new Shape3D(array, look);
	}
}
