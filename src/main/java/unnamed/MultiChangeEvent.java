package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.Matrix4d;

import measure.Matrix;

/**
 * A change made to several items at once, or in steps (a drag that moves items): how they changed, at which
 * step, the node changed, the transform applied, and the items added and removed.
 */
public class MultiChangeEvent {
	/** The step of a change made in steps. */
	public enum Phase {
		BEGIN, UPDATE, END
	}

	private final ChangeKind kind;
	private final Phase phase;
	private final ChangeInfo info;
	private final Matrix matrix;
	private final List<CurveResource> added = new ArrayList<>();
	private final List<CurveResource> removed = new ArrayList<>();

	/**
	 * @param kind    how the items changed
	 * @param phase   the step of the change
	 * @param info    the node changed, may be null
	 * @param matrix  the transform applied to the items, may be null
	 * @param added   the items added, may be null
	 * @param removed the items removed, may be null
	 */
	public MultiChangeEvent(ChangeKind kind, Phase phase, ChangeInfo info, Matrix4d matrix,
			List<? extends CurveResource> added, List<? extends CurveResource> removed) {
		this.kind = kind;
		this.phase = phase;
		this.info = info;
		this.matrix = matrix != null ? new Matrix(matrix) : null;
		if (added != null)
			this.added.addAll(added);
		if (removed != null)
			this.removed.addAll(removed);
	}

	public ChangeKind getKind() {
		return kind;
	}

	public Phase getPhase() {
		return phase;
	}

	/** @return the node changed, which holds the selected model; may be null */
	public ChangeInfo getSelection() {
		return info;
	}

	/** @return the node changed, or null */
	public ChangeInfo getInfo() {
		return info;
	}

	/** @return whether a transform was applied */
	public boolean hasMatrix() {
		return matrix != null;
	}

	/** @return the transform applied, or null */
	public Matrix getMatrix() {
		return matrix;
	}

	/** @return the items added */
	public List<CurveResource> getAdded() {
		return added;
	}

	/** @return the items removed */
	public List<CurveResource> getRemoved() {
		return removed;
	}
}
