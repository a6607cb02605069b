package unnamed;

/**
 * A count that a loop or a lambda carries on: the number of items found, or the row a control is
 * placed in.
 */
public class Counter {
	private int value;

	/** @param value the count to start from */
	public Counter(int value) {
		this.value = value;
	}

	/** @return the count */
	public int get() {
		return value;
	}

	public void set(int value) {
		this.value = value;
	}

	/** Adds one to the count. */
	public void increment() {
		value++;
	}
}
