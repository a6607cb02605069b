package geometry;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/**
 * A point in space ({@link measure.Angle}) under the name the files of the geometry package import.
 */
public class Angle extends measure.Angle {
	private static final long serialVersionUID = 1L;

	/** The origin. */
	public Angle() {
		super();
	}

	public Angle(double x, double y, double z) {
		super(x, y, z);
	}

	/** The point of the first three values of {@code xyz}. */
	public Angle(double[] xyz) {
		super(xyz[0], xyz[1], xyz[2]);
	}

	public Angle(Tuple3d t) {
		super(t);
	}

	public Angle(Tuple3f t) {
		super(t.x, t.y, t.z);
	}
}
