package unnamed;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import geometry.Vector3;
import measure.Angle;
import measure.Matrix;
import measure.Position2;
import measure.Range;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.ColoringAttributes;
import org.jogamp.java3d.GeometryArray;
import org.jogamp.java3d.LineArray;
import org.jogamp.java3d.PolygonAttributes;
import org.jogamp.java3d.QuadArray;
import org.jogamp.java3d.Shape3D;
import org.jogamp.vecmath.Color3f;
import org.jogamp.vecmath.Point3d;

/**
 * The geometry of flat rectangular panels placed on a reference plane: their shapes in the 3D scene, what a
 * pair of panels measures, fitting measured corners to a rectangle, and cropping a panel's image to it.
 */
public final class PanelGeometry {
	private PanelGeometry() {
	}

	/**
	 * @return what a pair of panels measures: the gap between their planes (along this panel's normal), the
	 *         angle between their normals (radians), and the differences of their widths and heights; null when
	 *         a frame is missing
	 */
	public static PropertyMap partnerInfo(Conversions reference, Conversions partnerReference, Conversions frame,
			Conversions partnerFrame, double width, double height, double partnerWidth, double partnerHeight,
			Project project) {
		if (frame == null || partnerFrame == null)
			return null;
		PropertyMap info = new PropertyMap();
		Angle other = partnerFrame.getOrigin();
		info.put(key("partnerGap"), Math.abs(frame.signedDistance(other.x, other.y, other.z)));
		info.put(key("partnerAngle"), frame.normal().angle(partnerFrame.normal()));
		info.put(key("partnerWidthDifference"), Math.abs(width - partnerWidth));
		info.put(key("partnerHeightDifference"), Math.abs(height - partnerHeight));
		if (reference != null && partnerReference != null)
			info.put(key("partnerReferenceMatch"), reference.matches(partnerReference, SceneSettings.positionTolerance, 0.05));
		return info;
	}

	private static String key(String base) {
		return ParsedRef.buildKey(base, -1, -1, false, false, false, false, false);
	}

	/**
	 * Adds the shapes of a panel to {@code group}: its two faces and its box edges, {@code thickness} deep behind
	 * its frame's plane, and guides from its corners down to the reference plane.
	 *
	 * @return whether a shape was added (false without a frame)
	 */
	public static boolean addPanel(BranchGroup group, Conversions reference, Conversions frame, double width,
			double height, double thickness, double boxWidth, double boxHeight, double boxThickness,
			Condition condition, boolean guides, boolean faces, boolean edges, boolean back, Appearance appearance,
			String label, boolean outline, boolean filled, boolean outlined, Color style, int displayMode,
			int selectedIndex, String kind, int subdivisions) {
		if (group == null || frame == null)
			return false;
		boolean added = false;
		Point3d[] front = rectangle(frame, width, height, 0.0);
		Point3d[] rear = rectangle(frame, boxWidth, boxHeight, -boxThickness);
		Color shown = style == null ? Color.lightGray : (displayMode == 0 ? style : style.darker());
		Color3f color = new Color3f(shown.getRGBColorComponents(null));
		if (faces && filled) {
			QuadArray quads = new QuadArray(back ? 8 : 4, GeometryArray.COORDINATES);
			quads.setCoordinates(0, front);
			if (back)
				quads.setCoordinates(4, new Point3d[] { rear[3], rear[2], rear[1], rear[0] });
			Appearance look = appearance != null ? appearance : new Appearance();
			if (appearance == null)
				look.setColoringAttributes(new ColoringAttributes(color, ColoringAttributes.SHADE_FLAT));
			PolygonAttributes polygons = new PolygonAttributes();
			polygons.setCullFace(PolygonAttributes.CULL_NONE);
			look.setPolygonAttributes(polygons);
			group.addChild(new Shape3D(quads, look));
			added = true;
		}
		List<Point3d> lines = new ArrayList<>();
		if (edges && (outlined || outline)) {
			int steps = Math.max(1, subdivisions);
			for (int i = 0; i < 4; i++) {
				lines.add(front[i]);
				lines.add(front[(i + 1) % 4]);
				if (boxThickness > 0) {
					lines.add(rear[i]);
					lines.add(rear[(i + 1) % 4]);
					lines.add(front[i]);
					lines.add(rear[i]);
				}
			}
			for (int s = 1; s < steps; s++) {
				double t = (double) s / steps;
				lines.add(interpolate(front[0], front[1], t));
				lines.add(interpolate(front[3], front[2], t));
			}
		}
		if (guides && reference != null)
			for (Point3d corner : front) {
				Angle local = reference.toLocal(new Angle(corner));
				lines.add(corner);
				lines.add(reference.toGlobal(local.x, local.y, 0.0));
			}
		if (!lines.isEmpty()) {
			LineArray array = new LineArray(lines.size(), GeometryArray.COORDINATES);
			array.setCoordinates(0, lines.toArray(new Point3d[0]));
			Appearance look = new Appearance();
			look.setColoringAttributes(new ColoringAttributes(new Color3f(1.0F, 1.0F, 1.0F), ColoringAttributes.SHADE_FLAT));
			group.addChild(new Shape3D(array, look));
			added = true;
		}
		return added;
	}

	private static Point3d[] rectangle(Conversions frame, double width, double height, double depth) {
		Point3d[] corners = new Point3d[4];
		double[][] signs = { { -1, -1 }, { 1, -1 }, { 1, 1 }, { -1, 1 } };
		for (int i = 0; i < 4; i++)
			corners[i] = frame.toGlobal(0.5 * signs[i][0] * width, 0.5 * signs[i][1] * height, depth);
		return corners;
	}

	private static Point3d interpolate(Point3d a, Point3d b, double t) {
		Point3d p = new Point3d();
		p.interpolate(a, b, t);
		return p;
	}

	/** @return copies of {@code points} moved by {@code matrix} (copies unmoved when it is null); null for null */
	public static List<Position2> transform(List<Position2> points, Matrix matrix) {
		if (points == null)
			return null;
		List<Position2> result = new ArrayList<>(points.size());
		for (Position2 p : points) {
			Position2 moved = new Position2(p);
			if (matrix != null)
				matrix.transform(moved);
			result.add(moved);
		}
		return result;
	}

	/**
	 * Makes the four measured corners {@code points} a rectangle of sides {@code sideA} (from the first corner to
	 * the second) and {@code sideB}: in the plane through {@code position} square to {@code normal} (turned to
	 * the side of {@code baseNormal}), moved {@code offset} along it, centred where the corners are, its first
	 * side along the measured one. The points are changed in place.
	 */
	public static void fitRectangle(Vector3 normal, Angle position, Vector3 baseNormal, List<Position2> points,
			double sideA, double sideB, double offset) {
		if (points == null || points.size() != 4 || normal == null || position == null)
			return;
		Vector3 n = new Vector3(normal);
		if (n.length() == 0)
			return;
		n.normalize();
		if (baseNormal != null && n.dot(baseNormal) < 0)
			n.negate();
		List<Angle> flat = new ArrayList<>(4);
		Angle centre = new Angle();
		for (Position2 p : points) {
			double d = (p.x - position.x) * n.x + (p.y - position.y) * n.y + (p.z - position.z) * n.z - offset;
			Angle q = new Angle(p.x - d * n.x, p.y - d * n.y, p.z - d * n.z);
			flat.add(q);
			centre.add(q);
		}
		centre.scale(0.25);
		Vector3 u = new Vector3(flat.get(1).x - flat.get(0).x, flat.get(1).y - flat.get(0).y,
				flat.get(1).z - flat.get(0).z);
		if (u.length() == 0)
			return;
		u.normalize();
		Vector3 v = new Vector3();
		v.cross(n, u);
		double[][] signs = { { -1, -1 }, { 1, -1 }, { 1, 1 }, { -1, 1 } };
		for (int i = 0; i < 4; i++) {
			double a = 0.5 * signs[i][0] * sideA, b = 0.5 * signs[i][1] * sideB;
			points.get(i).set(centre.x + a * u.x + b * v.x, centre.y + a * u.y + b * v.y, centre.z + a * u.z + b * v.z);
		}
	}

	/**
	 * Crops the image of a panel in place: the image shows the base plane ({@code baseFrame}, centred on the
	 * image, {@code scale} metres a pixel, image rows going down along the frame's y); each pixel whose scene
	 * point falls outside the panel's rectangle {@code outer} (half width, half height, grown by {@code margin}),
	 * or inside {@code inner} when given, is set to {@code fill} (ARGB).
	 *
	 * @return whether the image was cropped (false when something is missing or the outline is no polygon)
	 */
	public static boolean cropImage(BufferedImage image, double scale, Conversions baseFrame, int fill,
			Conversions panelFrame, List<Position2> outline, double width, double height, double margin, Range outer,
			Range inner) {
		if (image == null || baseFrame == null || panelFrame == null || outer == null || outline == null
				|| outline.size() < 3 || scale <= 0)
			return false;
		int w = image.getWidth(), h = image.getHeight();
		for (int row = 0; row < h; row++)
			for (int col = 0; col < w; col++) {
				Angle p = baseFrame.toGlobal((col + 0.5 - 0.5 * w) * scale, (0.5 * h - row - 0.5) * scale, 0.0);
				double u = Math.abs(panelFrame.localX(p.x, p.y, p.z));
				double v = Math.abs(panelFrame.localY(p.x, p.y, p.z));
				boolean keep = u <= outer.x + margin && v <= outer.y + margin
						&& (inner == null || u > inner.x || v > inner.y);
				if (!keep)
					image.setRGB(col, row, fill);
			}
		return true;
	}
}
