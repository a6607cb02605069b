package unnamed;

import measure.Position2;

/**
 * A box solid: the span from one corner to the other, taken in a frame, with the faces to draw.
 */
public class BoxMesh extends MeshNode {
	private Conversions frame;
	private final double[] min = new double[3];
	private final double[] max = new double[3];
	/** Faces drawn: z at min, z at max, x at min, x at max, y at min, y at max. */
	private boolean[] faces = { true, true, true, true, true, true };

	public BoxMesh(ElementData owner, ChangeEvent2 parent, Project units, ElementData listener) {
		super(owner, parent, units, listener);
	}

	/** Sets the box from (x0, y0, z0) to (x1, y1, z1) in {@code frame}, and builds it. */
	public void setBox(Conversions frame, double x0, double y0, double z0, double x1, double y1, double z1) {
		this.frame = frame;
		min[0] = Math.min(x0, x1);
		min[1] = Math.min(y0, y1);
		min[2] = Math.min(z0, z1);
		max[0] = Math.max(x0, x1);
		max[1] = Math.max(y0, y1);
		max[2] = Math.max(z0, z1);
		rebuild();
	}

	/** Sets which faces are drawn (see {@link #faces}), and builds the box. */
	public void setFaces(boolean[] faces) {
		this.faces = faces.clone();
		rebuild();
	}

	@Override
	public void rebuild() {
		vertices.clear();
		triangles.clear();
		if (frame == null)
			return;
		for (int i = 0; i < 8; i++)
			vertices.add(new Position2(frame.toGlobal((i & 1) == 0 ? min[0] : max[0], (i & 2) == 0 ? min[1] : max[1],
					(i & 4) == 0 ? min[2] : max[2])));
		int[][] quads = { { 0, 2, 3, 1 }, { 4, 5, 7, 6 }, { 0, 4, 6, 2 }, { 1, 3, 7, 5 }, { 0, 1, 5, 4 }, { 2, 6, 7, 3 } };
		for (int f = 0; f < 6; f++)
			if (f < faces.length && faces[f])
				addQuad(quads[f][0], quads[f][1], quads[f][2], quads[f][3]);
	}
}
