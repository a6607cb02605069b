package unnamed;

/**
 * One record of a point series (see {@link Series}): a value for each field of the series' prototype.
 */
public class Sample {
	private final String[] keys;
	private final double[] values;

	/** The record holding {@code values[i]} for the field {@code keys[i]}. */
	public Sample(String[] keys, double[] values) {
		this.keys = keys;
		this.values = values;
	}

	/** @return the value of the field {@code key}, or null when the series has no such field */
	public Double getValue(String key) {
		for (int i = 0; i < keys.length; i++) {
			if (keys[i].equals(key))
				return values[i];
		}
		return null;
	}

	@Override
	public String toString() {
		StringBuilder buf = new StringBuilder();
		for (int i = 0; i < keys.length; i++) {
			if (i > 0)
				buf.append(", ");
			buf.append(keys[i]).append('=').append(values[i]);
		}
		return buf.toString();
	}
}
