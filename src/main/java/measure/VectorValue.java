package measure;

import geometry.Vector3;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/**
 * A displacement in space, in double precision: the vector value that {@link Unit} (an axis, a normal)
 * is, so that it is handed where a vector value is measured (dot products, angles).
 */
public class VectorValue extends Vector3 {

	private static final long serialVersionUID = 1L;

	/** The zero vector. */
	public VectorValue() {
		super();
	}

	/** The vector of the three components. */
	public VectorValue(double x, double y, double z) {
		super(x, y, z);
	}

	/** The vector of the components of {@code t}. */
	public VectorValue(Tuple3d t) {
		super(t);
	}

	/** The vector of the components of {@code t}. */
	public VectorValue(Tuple3f t) {
		super(t);
	}

	/** The vector of the three components {x, y, z}. */
	public VectorValue(double[] xyz) {
		super(xyz);
	}
}
