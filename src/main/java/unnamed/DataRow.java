package unnamed;

import org.jogamp.vecmath.Matrix4d;

import geometry.Matrix4;

/**
 * A row of a {@link DataSet}: a transform of the record's curve. A row counts when it is active, and is
 * complete once its transform was committed.
 */
public class DataRow {
	private Matrix4 matrix;
	private boolean active = true;
	private boolean committed;

	/** @return the row's transform, or null when it has none yet */
	public Matrix4 getMatrix() {
		return matrix;
	}

	/** Gives the row a transform (a copy of {@code m}; none when null), not committed yet. */
	public void setMatrix(Matrix4d m) {
		matrix = m != null ? new Matrix4(m) : null;
	}

	/** @return whether the row counts */
	public boolean isActive() {
		return active;
	}

	/** Makes the row count, or not; null counts as not. */
	public void setActive(Boolean active) {
		this.active = Boolean.TRUE.equals(active);
	}

	/** Keeps the row's transform as the one recorded: the row is complete. */
	public void commit() {
		committed = matrix != null;
	}

	/** Takes the row's transform, which the curve has now, as one that counts. */
	public void apply() {
		if (matrix != null)
			active = true;
	}

	/** @return whether the row has a transform that was committed */
	public boolean isComplete() {
		return committed && matrix != null;
	}

	/** @return what the row's check box shows: whether it counts */
	public Boolean getSummary() {
		return active;
	}
}
