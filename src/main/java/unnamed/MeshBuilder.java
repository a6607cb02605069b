package unnamed;

import java.util.List;

import measure.Position2;

/**
 * Builds the measurable box of outlines.
 */
public final class MeshBuilder {
	private MeshBuilder() {
	}

	/** @return the box around the corners of {@code polygon} */
	public static Mesh fromPolygon(List<Position2> polygon) {
		Mesh mesh = new Mesh();
		if (polygon != null)
			for (Position2 p : polygon)
				mesh.add(p);
		return mesh;
	}
}
