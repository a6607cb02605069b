package unnamed;

/**
 * A run of records of a point series (see {@link Series}), read together: {@link #count} records, stored
 * field by field.
 */
public class Block {
	/** the records in the block */
	public final int count;
	private final String[] keys;
	private final double[][] values;

	/** The block of {@code count} records where {@code values[f][i]} is field {@code keys[f]} of record i. */
	public Block(String[] keys, double[][] values, int count) {
		this.keys = keys;
		this.values = values;
		this.count = count;
	}

	/** @return the value of the field {@code key} of record {@code index}, or null when there is no such field */
	public Double getValue(int index, String key) {
		if (index < 0 || index >= count)
			throw new IndexOutOfBoundsException(index + " of " + count);
		for (int f = 0; f < keys.length; f++) {
			if (keys[f].equals(key))
				return values[f][index];
		}
		return null;
	}
}
