package unnamed;

import measure.Vector32;

import org.jogamp.vecmath.Tuple3f;

/**
 * A straight piece of a scene document between two end points, with a width: what the shape fitting finds
 * along one axis. Its length is what the fitting reports ({@link Propagation}).
 */
public class ScaledTarget extends Camera2 {
	private final Vector32[] ends = { new Vector32(), new Vector32() };
	private float width;

	public ScaledTarget(Application application, Document2 document) {
		super(application, document);
	}

	/**
	 * Sets the end points and the width.
	 *
	 * @param start  the first end
	 * @param end    the second end
	 * @param radius half the width
	 */
	public void setEndpoints(Tuple3f start, Tuple3f end, double radius) {
		ends[0].set(start);
		ends[1].set(end);
		width = (float) (2 * radius);
		setModified(true);
	}

	/**
	 * @param end    0 for the first end, 1 for the second
	 * @param global whether in the scene's frame (through the piece's transform) rather than its own
	 * @return a copy of the end point
	 */
	public Vector32 getPoint(int end, boolean global) {
		Vector32 p = new Vector32(ends[end]);
		if (global) {
			org.jogamp.vecmath.Point3f q = new org.jogamp.vecmath.Point3f(p);
			getMatrix().transform(q);
			p.set(q);
		}
		return p;
	}

	/** @param global whether in the scene's frame (scaled by the piece's transform) @return the width */
	public float getWidth(boolean global) {
		return global ? (float) (width * getMatrix().getScale()) : width;
	}

	/** @param global whether in the scene's frame @return the length, from one end to the other */
	public double getScaledRate(boolean global) {
		return new org.jogamp.vecmath.Point3f(getPoint(0, global)).distance(new org.jogamp.vecmath.Point3f(getPoint(1, global)));
	}
}
