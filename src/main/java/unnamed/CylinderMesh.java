package unnamed;

import measure.Angle;
import measure.Position2;

import org.jogamp.vecmath.Vector3d;

/**
 * A cylinder solid: an axis from one end to the other, a radius, and the end caps to draw.
 */
public class CylinderMesh extends MeshNode {
	/** The number of sides the round is drawn with. */
	public static final int SEGMENTS = 32;

	private Angle start;
	private Angle end;
	private double radius;
	private boolean[] caps = { true, true };

	public CylinderMesh(ElementData owner, ChangeEvent2 parent, Project units, ElementData listener) {
		super(owner, parent, units, listener);
	}

	public void setAxis(Angle start, Angle end, double radius) {
		this.start = start;
		this.end = end;
		this.radius = radius;
	}

	/** Sets which ends are closed: at the start, at the end. */
	public void setCaps(boolean[] caps) {
		this.caps = caps.clone();
	}

	@Override
	public void rebuild() {
		vertices.clear();
		triangles.clear();
		if (start == null || end == null || radius <= 0.0)
			return;
		Vector3d axis = new Vector3d();
		axis.sub(end, start);
		if (axis.length() < 1e-12)
			return;
		axis.normalize();
		Vector3d u = Math.abs(axis.x) < 0.9 ? new Vector3d(1, 0, 0) : new Vector3d(0, 1, 0);
		Vector3d v = new Vector3d();
		v.cross(axis, u);
		v.normalize();
		u.cross(v, axis);
		for (int i = 0; i < SEGMENTS; i++) {
			double a = 2.0 * Math.PI * i / SEGMENTS;
			double cu = radius * Math.cos(a), cv = radius * Math.sin(a);
			for (Angle base : new Angle[] { start, end })
				vertices.add(new Position2(base.x + cu * u.x + cv * v.x, base.y + cu * u.y + cv * v.y,
						base.z + cu * u.z + cv * v.z));
		}
		for (int i = 0; i < SEGMENTS; i++) {
			int j = (i + 1) % SEGMENTS;
			addQuad(2 * i, 2 * j, 2 * j + 1, 2 * i + 1);
		}
		for (int c = 0; c < 2; c++)
			if (c < caps.length && caps[c]) {
				int centre = vertices.size();
				vertices.add(new Position2(c == 0 ? start : end));
				for (int i = 0; i < SEGMENTS; i++)
					if (c == 0)
						addTriangle(centre, 2 * ((i + 1) % SEGMENTS) + c, 2 * i + c);
					else
						addTriangle(centre, 2 * i + c, 2 * ((i + 1) % SEGMENTS) + c);
			}
	}
}
