package unnamed;

import org.jogamp.vecmath.Matrix4d;

import measure.Matrix;
import measure.Position2;

/**
 * Converts placements between the program's axes and the axes of the files it exchanges. Both use
 * the same axes: {@link #CORRECTION}, the turn from one to the other, is the identity, and converting
 * gives a copy.
 */
public final class Coordinates {
	/** The turn from the exchanged files' axes to the program's. */
	public static final Matrix CORRECTION = MatUtil.identity();

	private Coordinates() {
	}

	/** @return the orientation {@code m} in the axes of the exchanged files */
	public static Matrix exportOrientation(Matrix4d m) {
		return MatUtil.multiply(new Matrix4d[] { MatUtil.invert(CORRECTION), m });
	}

	/** @return the orientation {@code m}, read from an exchanged file, in the program's axes */
	public static Matrix importOrientation(Matrix4d m) {
		return MatUtil.multiply(new Matrix4d[] { CORRECTION, m });
	}

	/** @return the point {@code p} in the axes of the exchanged files */
	public static Position2 exportPosition(Position2 p) {
		Position2 result = new Position2(p);
		MatUtil.invert(CORRECTION).transform(result);
		return result;
	}

	/** @return the point {@code p}, read from an exchanged file, in the program's axes */
	public static Position2 importPosition(Position2 p) {
		Position2 result = new Position2(p);
		CORRECTION.transform(result);
		return result;
	}
}
