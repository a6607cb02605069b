package unnamed;

import java.util.ArrayList;
import java.util.List;

import measure.Position2;

/**
 * Where a solid is cut by a plane: the points where its edges cross the plane, and the solid cut.
 */
public class PlaneHit {
	/** The points where the solid's edges cross the plane. */
	public final List<Position2> points = new ArrayList<>();
	/** The solid that was cut. */
	public final MeshNode node;

	public PlaneHit(MeshNode node) {
		this.node = node;
	}

	/** @return whether the plane cuts the solid at all */
	public boolean isEmpty() {
		return points.isEmpty();
	}
}
