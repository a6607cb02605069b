package unnamed;

import geometry.Matrix4;

/**
 * A curve bound to a source file that it is built from.
 */
public class BoundResource extends CurveResource {
	private final String source;

	/**
	 * @param name   the name of the curve
	 * @param source the file it is built from
	 */
	public BoundResource(String name, String source) {
		super(name);
		this.source = source;
	}

	/** @return the file the curve is built from */
	public String getSource() {
		return source;
	}

	private final ChangeInfo changeInfo = new ChangeInfo(getName());
	private boolean bound = true;
	private geometry.Matrix4 base;

	/** @return the node of the resource in the scene, which shows or hides it */
	public ChangeInfo getChangeInfo() {
		return changeInfo;
	}

	/** @return whether the resource still follows its source */
	public boolean isBound() {
		return bound;
	}

	/** Lets the resource go its own way: it keeps its base transform, and no longer follows its source. */
	public void unbind() {
		if (bound)
			base = new geometry.Matrix4(getMatrix());
		bound = false;
	}

	/** @return the transform the resource is placed by: its source's while bound, else the one it had when unbound */
	public geometry.Matrix4 getBase() {
		return base != null && !bound ? base : getMatrix();
	}

	private Matrix4 bounds;

	/**
	 * Takes the curve's state again.
	 *
	 * @param transform whether the curve takes the transform its properties hold as its own
	 * @param modify    whether this counts as a change of the curve that has to be saved
	 */
	public void update(boolean transform, boolean modify) {
		if (transform && getProperty(TRANSFORM) != null)
			setMatrix(computeTransform(getProperties()));
		if (modify)
			setModified(true);
	}

	/** Places the curve's box again where its transform puts it. */
	public void refreshBounds() {
		bounds = new Matrix4(getMatrix());
	}

	/** @return where the curve's box was placed last, or null before {@link #refreshBounds()} */
	public Matrix4 getBounds() {
		return bounds;
	}
}
