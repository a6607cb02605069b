package unnamed;

/**
 * The two frame budgets (the primary one and the secondary one) and the largest value each may take.
 */
public class Ranges {
	private static final int[] values = { 30, 60 };
	private static final int[] max = { 120, 240 };

	private Ranges() {
	}

	private static int index(boolean secondary) {
		return secondary ? 1 : 0;
	}

	/** @return the secondary budget when {@code secondary}, else the primary one */
	public static int get(boolean secondary) {
		return values[index(secondary)];
	}

	/** Sets a budget, kept between {@link Bounds2#minValue} and its largest value. */
	public static void set(boolean secondary, int value) {
		int i = index(secondary);
		values[i] = Math.max(Bounds2.minValue, Math.min(max[i], value));
	}

	/** @return the largest value of a budget */
	public static int maxFor(boolean secondary) {
		return max[index(secondary)];
	}

	/** Sets the budget to {@code value}, raising its largest value to it when needed. */
	public static void setMax(boolean secondary, int value) {
		int i = index(secondary);
		max[i] = Math.max(max[i], value);
		set(secondary, value);
	}
}
