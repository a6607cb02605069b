package unnamed;

import java.util.Collection;

import org.jogamp.vecmath.Tuple3d;

/**
 * Makes the box ({@link Mesh}) around points.
 */
public final class Bounds {
	private Bounds() {
	}

	/** @return the box around {@code points}; an empty box when there are none */
	public static Mesh of(Collection<? extends Tuple3d> points) {
		Mesh box = new Mesh();
		if (points != null)
			for (Tuple3d p : points)
				if (p != null)
					box.add(p);
		return box;
	}
}
