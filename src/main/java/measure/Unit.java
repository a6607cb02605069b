package measure;

import geometry.Vector3;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;
import org.jogamp.vecmath.Vector3d;

/**
 * A displacement in space, in double precision (an axis, a normal, a translation): the program's
 * own name for a {@link Vector3d}, with its length, dot and cross products. It is a {@link Vector3}
 * (the same vector under the name other files use).
 */
public class Unit extends VectorValue {

	private static final long serialVersionUID = 1L;

	/** The zero displacement. */
	public Unit() {
		super();
	}

	/** The displacement of the three components. */
	public Unit(double x, double y, double z) {
		super(x, y, z);
	}

	/** The displacement of the components of {@code t}. */
	public Unit(Tuple3d t) {
		super(t);
	}

	/** The displacement of the components of {@code t}. */
	public Unit(Tuple3f t) {
		super(t);
	}

	/** The displacement of the three components {x, y, z}. */
	public Unit(double[] xyz) {
		super(xyz);
	}

	/** @return the same components as a {@link Vector3} */
	public Vector3 toVector() {
		return new Vector3(this);
	}
}
