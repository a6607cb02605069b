package unnamed;

import java.util.ArrayList;
import java.util.List;

import measure.Vector32;

import org.jogamp.vecmath.Tuple3f;

/**
 * A pipe of a scene document: a line through points, with a radius. The shape fitting makes one from the
 * pieces it finds ({@link ScaledTarget}); its length and number of points are what it reports ({@link Propagation}).
 */
public class SizedTarget extends Camera2 {
	private final List<Vector32> points = new ArrayList<>();
	private float radius;

	public SizedTarget(Application application, Document2 document) {
		super(application, document);
	}

	/** Sets the points the pipe runs through, in its own frame, and its radius. */
	public void setPoints(List<? extends Tuple3f> points, float radius) {
		this.points.clear();
		for (Tuple3f p : points)
			this.points.add(new Vector32(p));
		this.radius = radius;
		setModified(true);
	}

	/** @param global whether in the scene's frame (through the pipe's transform) @return copies of the points */
	public List<Vector32> getPoints(boolean global) {
		List<Vector32> out = new ArrayList<>();
		for (Vector32 p : points) {
			org.jogamp.vecmath.Point3f q = new org.jogamp.vecmath.Point3f(p);
			if (global)
				getMatrix().transform(q);
			out.add(new Vector32(q));
		}
		return out;
	}

	public float getRadius() {
		return radius;
	}

	/** @return the number of points */
	public int getSize() {
		return points.size();
	}

	/** @return the length of the pipe, along its points */
	public double getRate() {
		double length = 0;
		for (int i = 1; i < points.size(); i++)
			length += new org.jogamp.vecmath.Point3f(points.get(i - 1)).distance(new org.jogamp.vecmath.Point3f(points.get(i)));
		return length;
	}
}
