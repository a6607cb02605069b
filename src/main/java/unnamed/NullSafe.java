package unnamed;

import java.util.function.Function;

/**
 * Look-ups that take null for an answer.
 */
public final class NullSafe {
	private NullSafe() {
	}

	/** @return whether {@code s} is null or holds only white space */
	public static boolean isBlank(String s) {
		return s == null || s.isBlank();
	}

	/** @return {@code f} applied to {@code value}, or {@code otherwise} where the value or the result is null */
	public static <T, R> R apply(T value, Function<? super T, ? extends R> f, R otherwise) {
		if (value == null)
			return otherwise;
		R r = f.apply(value);
		return r == null ? otherwise : r;
	}
}
