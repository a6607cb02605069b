package unnamed;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Point3f;

/**
 * Applies transforms to the resources of a scene.
 */
public final class TransformUtil {

	private TransformUtil() {
	}

	/**
	 * Places a curve by {@code m}, with the start point its state holds moved along.
	 *
	 * @param curve  the curve
	 * @param m      its new transform
	 * @param modify whether this counts as a change of the curve that has to be saved
	 */
	public static void applyToCurve(CurveResource curve, Matrix4d m, boolean modify) {
		Matrix4d old = new Matrix4d(curve.getMatrix());
		curve.setTransform(m, null, false, modify, false);
		Object origin = curve.getProperty(CurveResource.STATE_ORIGIN);
		if (origin instanceof Point3f && m != null) {
			Point3f point = new Point3f((Point3f) origin);
			old.invert();
			old.transform(point);
			m.transform(point);
			curve.setProperty(CurveResource.STATE_ORIGIN, point, modify);
		}
	}

	/**
	 * Places a bound resource by {@code m} and shows it.
	 *
	 * @param resource the resource
	 * @param m        its new transform
	 * @param modify   whether this counts as a change of the resource that has to be saved
	 */
	public static void applyToBound(BoundResource resource, Matrix4d m, boolean modify) {
		resource.setTransform(m, null, false, modify, false);
		resource.getChangeInfo().enable();
	}
}
