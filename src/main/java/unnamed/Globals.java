package unnamed;

/**
 * Values that the whole program shares, by kind.
 */
public final class Globals {

	private Globals() {
	}

	/**
	 * The shared marker array ({@link ArrayUtil}) under the name that the project registry sets it by; as an
	 * instance, a pose (rotation and translation) that gives its parts.
	 */
	public static final class Matrix extends org.jogamp.vecmath.Matrix4d {

		private Matrix() {
		}

		/** Stores {@code values} as the shared marker array. */
		public static void setValues(ArrayUtil[] values) {
			ArrayUtil.store(values);
		}
	}

	/** A turn as a 3x3 rotation matrix, as a {@link Matrix} gives it. */
	public static class RotationData extends measure.RotationData {
		private static final long serialVersionUID = 1L;
	}

	/** A displacement, as a {@link Matrix} gives its translation. */
	public static class Vector3 extends org.jogamp.vecmath.Vector3d {
		private static final long serialVersionUID = 1L;
	}
}
