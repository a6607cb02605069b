package unnamed;

import java.util.function.Function;

/**
 * Helpers for values that may be missing.
 */
final class Values {

	private Values() {
	}

	/** @return {@code mapper} applied to {@code value}, or {@code fallback} when {@code value} is null */
	static <T, R> R mapOrDefault(T value, Function<? super T, ? extends R> mapper, R fallback) {
		return value == null ? fallback : mapper.apply(value);
	}
}
