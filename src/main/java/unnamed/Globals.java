package unnamed;

/**
 * Values that the whole program shares, by kind.
 */
public final class Globals {

	private Globals() {
	}

	/**
	 * The shared marker array ({@link ArrayUtil}) under the name that the project registry sets it by.
	 */
	public static final class Matrix {

		private Matrix() {
		}

		/** Stores {@code values} as the shared marker array. */
		public static void setValues(ArrayUtil[] values) {
			ArrayUtil.store(values);
		}
	}
}
