package unnamed;

import java.awt.Color;
import java.util.List;

import measure.Angle;
import measure.Position2;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.ColoringAttributes;
import org.jogamp.java3d.GeometryArray;
import org.jogamp.java3d.LineArray;
import org.jogamp.java3d.LineAttributes;
import org.jogamp.java3d.Shape3D;
import org.jogamp.vecmath.Point3d;

/**
 * Draws an element's lines in the 3D view: its outline and the marker of its frame.
 */
public final class SceneDrawing {
	private SceneDrawing() {
	}

	/**
	 * Adds the outline's edges to {@code group}.
	 *
	 * @param outline       the outline's corners, in turn
	 * @param vertices      the element's corners, drawn as points when {@code showVertices}
	 * @param frame         the element's frame; with {@code raised}, the outline is lifted off it slightly
	 * @param dashed        whether the lines are dashed
	 * @param thick         whether they are drawn twice as wide
	 * @param closed        whether the last corner is joined to the first
	 * @param lineStyle     the pattern of the lines ({@link LineAttributes}), used unless dashed
	 * @param name          the name the lines are picked under
	 * @param highlighted   whether the element is highlighted, {@code partially} whether only part of it is
	 * @param highlightMode how it is highlighted: 0 selected, 1 hovered, else plain
	 * @param displayMode   how it is drawn (0 plain, else dimmed)
	 * @param skippedEdge   the edge left out, or -1
	 * @return the number of edges drawn
	 */
	public static int drawOutline(BranchGroup group, List<Position2> outline, List<Position2> vertices,
			Conversions frame, Condition condition, boolean raised, boolean dashed, boolean thick, boolean closed,
			int lineStyle, String name, boolean showVertices, boolean highlighted, boolean partially, int highlightMode,
			int displayMode, int skippedEdge) {
		if (group == null || outline == null || outline.size() < 2)
			return 0;
		Color color = colorOf(highlighted, partially, highlightMode, displayMode, condition);
		int edges = closed ? outline.size() : outline.size() - 1;
		int drawn = edges - (skippedEdge >= 0 && skippedEdge < edges ? 1 : 0);
		if (drawn <= 0)
			return 0;
		double lift = raised && frame != null ? 0.001 : 0.0;
		LineArray array = new LineArray(2 * drawn, GeometryArray.COORDINATES);
		int k = 0;
		for (int i = 0; i < edges; i++) {
			if (i == skippedEdge)
				continue;
			array.setCoordinate(k++, lifted(outline.get(i), frame, lift));
			array.setCoordinate(k++, lifted(outline.get((i + 1) % outline.size()), frame, lift));
		}
		Shape3D shape = new Shape3D(array,
				lineAppearance(color, thick ? 2f : 1f, dashed ? LineAttributes.PATTERN_DASH : lineStyle));
		shape.setName(name);
		group.addChild(shape);
		if (showVertices)
			VertexDrawing.drawVertices(group, vertices, new measure.Vector32(color), name, true, false, 0f, true,
					condition, highlighted, partially, false, "");
		return drawn;
	}

	/**
	 * Adds the frame's axes to {@code group}: x red, y green, z blue, each {@code length} long.
	 *
	 * @param axes the number of axes drawn (1: the normal only, 3: all)
	 */
	public static void drawFrameMarker(BranchGroup group, Condition condition, Conversions frame, double length,
			int axes, String name, int displayMode, boolean highlighted, boolean partially, String connection) {
		if (group == null || frame == null || length <= 0.0)
			return;
		Angle origin = frame.getOrigin();
		double[][] ends = { { 0, 0, length }, { length, 0, 0 }, { 0, length, 0 } };
		Color[] colors = { Color.blue, Color.red, Color.green };
		for (int i = 0; i < Math.max(1, Math.min(3, axes)); i++) {
			LineArray array = new LineArray(2, GeometryArray.COORDINATES);
			array.setCoordinate(0, new Point3d(origin));
			array.setCoordinate(1, new Point3d(frame.toGlobal(ends[i][0], ends[i][1], ends[i][2])));
			Color color = highlighted || partially ? Color.yellow : colors[i];
			Shape3D shape = new Shape3D(array, lineAppearance(displayMode == 0 ? color : color.darker(), 1f,
					LineAttributes.PATTERN_SOLID));
			shape.setName(name);
			group.addChild(shape);
		}
	}

	private static Point3d lifted(Position2 p, Conversions frame, double lift) {
		if (lift == 0.0)
			return new Point3d(p);
		geometry.Vector3 up = frame.transformVector(0, 0, lift);
		return new Point3d(p.x + up.x, p.y + up.y, p.z + up.z);
	}

	private static Color colorOf(boolean highlighted, boolean partially, int highlightMode, int displayMode,
			Condition condition) {
		HighlightRole role = !highlighted && !partially ? null
				: highlightMode == 0 ? HighlightRole.SELECTED : HighlightRole.HOVERED;
		return Condition.colorFor(role, "", displayMode, Color.white, condition);
	}

	private static Appearance lineAppearance(Color color, float width, int pattern) {
		Appearance appearance = new Appearance();
		appearance.setColoringAttributes(new ColoringAttributes(new measure.Vector32(color), ColoringAttributes.SHADE_FLAT));
		appearance.setLineAttributes(new LineAttributes(width, pattern, true));
		return appearance;
	}
}
