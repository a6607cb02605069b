package unnamed;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import geometry.Vector3;
import measure.Angle;
import measure.Position2;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.ColoringAttributes;
import org.jogamp.java3d.PolygonAttributes;
import org.jogamp.java3d.TransparencyAttributes;

/**
 * The solid of an element in the 3D view (a box, a cylinder): triangles over vertices, built by
 * {@link #rebuild()} from the solid's own measures, shown when visible, in its colour, under its label.
 */
public abstract class MeshNode extends ChangeEvent2 {
	/** What {@link MeshNode#render} drew: the shape, or null when there is nothing to show. */
	public static class Rendered {
		public final SceneShape shape;

		public Rendered(SceneShape shape) {
			this.shape = shape;
		}
	}

	/** The element whose solid this is. */
	protected final ElementData owner;
	/** The node this one belongs to, or null. */
	protected final ChangeEvent2 parent;
	/** The project whose units the measures are in, or null. */
	protected final Project units;
	/** The element told when the solid changes, or null. */
	protected final ElementData listener;
	/** The vertices of the solid's triangles. */
	protected final List<Position2> vertices = new ArrayList<>();
	/** Three indices into {@link #vertices} per triangle. */
	protected final List<Integer> triangles = new ArrayList<>();

	private boolean visible;
	private final Map<String, Boolean> flags = new HashMap<>();
	private Color color = Color.lightGray;
	private boolean transparent;
	private String label = "";

	protected MeshNode(ElementData owner, ChangeEvent2 parent, Project units, ElementData listener) {
		this.owner = owner;
		this.parent = parent;
		this.units = units;
		this.listener = listener;
		if (units != null)
			setProject(units);
	}

	/** Builds the solid's triangles anew from its measures. */
	public abstract void rebuild();

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public void setFlag(String key, boolean value) {
		flags.put(key, value);
	}

	public boolean getFlag(String key) {
		return Boolean.TRUE.equals(flags.get(key));
	}

	/**
	 * @param color       the solid's colour
	 * @param transparent whether it is drawn half see-through
	 * @param notify      whether the element is told of the change
	 */
	public void setColor(Color color, boolean transparent, boolean notify) {
		this.color = color;
		this.transparent = transparent;
		if (notify && listener != null)
			listener.notifyChanged();
	}

	public Color getColor() {
		return color;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	/** Adds a triangle of the vertices at {@code a}, {@code b}, {@code c}. */
	protected void addTriangle(int a, int b, int c) {
		triangles.add(a);
		triangles.add(b);
		triangles.add(c);
	}

	/** Adds the quad {@code a b c d} (in turn) as two triangles. */
	protected void addQuad(int a, int b, int c, int d) {
		addTriangle(a, b, c);
		addTriangle(a, c, d);
	}

	/**
	 * Draws the solid for {@code element} into the view {@code condition}.
	 *
	 * @return the shape drawn; its shape is null when the solid is hidden or empty
	 */
	public Rendered render(Condition condition, ElementData element) {
		if (!visible || triangles.isEmpty())
			return new Rendered(null);
		Appearance appearance = new Appearance();
		appearance.setColoringAttributes(new ColoringAttributes(new measure.Vector32(color), ColoringAttributes.SHADE_FLAT));
		PolygonAttributes polygons = new PolygonAttributes();
		polygons.setCullFace(PolygonAttributes.CULL_NONE);
		appearance.setPolygonAttributes(polygons);
		if (transparent)
			appearance.setTransparencyAttributes(new TransparencyAttributes(TransparencyAttributes.BLENDED, 0.5f));
		return new Rendered(new SceneShape(vertices, triangles, appearance));
	}

	/** @return the distance from (x, y, z) to the nearest triangle, infinite when there is none */
	public double distanceTo(double x, double y, double z) {
		Position2 p = new Position2(x, y, z);
		double min = Double.POSITIVE_INFINITY;
		for (int i = 0; i + 2 < triangles.size(); i += 3)
			min = Math.min(min, PlaneGeometry.distanceToTriangle(p, vertices.get(triangles.get(i)),
					vertices.get(triangles.get(i + 1)), vertices.get(triangles.get(i + 2))));
		return min;
	}

	/** @return the box around the solid's vertices */
	public Mesh getMeasurableMesh() {
		Mesh mesh = new Mesh();
		for (Position2 p : vertices)
			mesh.add(p);
		return mesh;
	}

	/**
	 * @return where the plane through {@code origin} with normal {@code normal} cuts the triangles' edges, or null
	 *         when it does not
	 */
	public PlaneHit intersectPlane(Angle origin, Vector3 normal) {
		if (origin == null || normal == null)
			return null;
		PlaneHit hit = new PlaneHit(this);
		for (int i = 0; i + 2 < triangles.size(); i += 3)
			for (int k = 0; k < 3; k++)
				hit.cut(vertices.get(triangles.get(i + k)), vertices.get(triangles.get(i + (k + 1) % 3)), origin, normal);
		return hit.isEmpty() ? null : hit;
	}
}
