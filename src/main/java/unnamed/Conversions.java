package unnamed;

import java.util.ArrayList;
import java.util.List;

import geometry.Vector3;
import measure.Angle;
import measure.Matrix;
import measure.Position2;
import measure.Unit;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;
import org.jogamp.vecmath.Vector3d;

/**
 * A frame in space: an origin and three orthonormal axes. It converts points and directions between
 * the frame's own (local) coordinates and the scene's (global) ones. A new frame is the scene's own:
 * origin at zero, axes x, y, z.
 */
public class Conversions {
	private final Angle origin = new Angle();
	private final Vector3d x = new Vector3d(1, 0, 0);
	private final Vector3d y = new Vector3d(0, 1, 0);
	private final Vector3d z = new Vector3d(0, 0, 1);

	public Conversions() {
	}

	/** A copy of {@code other}, or the scene's frame when it is null. */
	public Conversions(Conversions other) {
		if (other != null) {
			origin.set(other.origin);
			x.set(other.x);
			y.set(other.y);
			z.set(other.z);
		}
	}

	public void setOrigin(Tuple3d p) {
		origin.set(p);
	}

	public void setOrigin(Tuple3f p) {
		origin.set(p);
	}

	/** Moves the origin to {@code p}; the axes stay. */
	public void moveOrigin(Tuple3d p) {
		origin.set(p);
	}

	/**
	 * Sets the axes: x along {@code xDir}, y along the part of {@code yDir} square to it, z square to both
	 * (right-handed).
	 *
	 * @param flipX whether x points against {@code xDir}
	 * @param flipY whether y points against {@code yDir}
	 */
	public void setAxes(Tuple3d xDir, Tuple3d yDir, boolean flipX, boolean flipY) {
		Vector3d nx = new Vector3d(xDir);
		nx.normalize();
		Vector3d ny = new Vector3d(yDir);
		Vector3d along = new Vector3d(nx);
		along.scale(ny.dot(nx));
		ny.sub(along);
		ny.normalize();
		if (flipX)
			nx.negate();
		if (flipY)
			ny.negate();
		x.set(nx);
		y.set(ny);
		z.cross(nx, ny);
	}

	/** @return a copy of the origin */
	public Angle getOrigin() {
		return new Angle(origin);
	}

	/** @return a copy of the origin, as a {@link Position2} */
	public Position2 originPoint() {
		return new Position2(origin);
	}

	/**
	 * @return whether {@code other} is the same frame within the tolerances: origins at most {@code distance}
	 *         apart, and each pair of axes at most {@code angle} (radians) apart
	 */
	public boolean matches(Conversions other, double distance, double angle) {
		if (other == null)
			return false;
		return origin.distance(other.origin) <= distance && x.angle(other.x) <= angle && y.angle(other.y) <= angle
				&& z.angle(other.z) <= angle;
	}

	/** @return a copy of the origin */
	public Angle position() {
		return getOrigin();
	}

	public Unit getXAxis() {
		return new Unit(x);
	}

	public Unit getYAxis() {
		return new Unit(y);
	}

	public Unit getZAxis() {
		return new Unit(z);
	}

	public Unit axisX() {
		return getXAxis();
	}

	public Unit axisY() {
		return getYAxis();
	}

	public Unit axisZ() {
		return getZAxis();
	}

	/** @return the frame's normal, its z axis */
	public Vector3 normal() {
		return new Vector3(z);
	}

	/** @return the transform from local to global coordinates */
	public Matrix getTransform() {
		Matrix m = new Matrix();
		m.setIdentity();
		m.setColumn(0, x.x, x.y, x.z, 0);
		m.setColumn(1, y.x, y.y, y.z, 0);
		m.setColumn(2, z.x, z.y, z.z, 0);
		m.setColumn(3, origin.x, origin.y, origin.z, 1);
		return m;
	}

	/** @return the global point of the local coordinates */
	public Angle toGlobal(double u, double v, double w) {
		return new Angle(origin.x + u * x.x + v * y.x + w * z.x,
				origin.y + u * x.y + v * y.y + w * z.y,
				origin.z + u * x.z + v * y.z + w * z.z);
	}

	/** @return the global direction of the local components (the origin plays no part) */
	public Vector3 transformVector(double u, double v, double w) {
		return new Vector3(u * x.x + v * y.x + w * z.x, u * x.y + v * y.y + w * z.y, u * x.z + v * y.z + w * z.z);
	}

	/** @return the local components of the global direction (the origin plays no part) */
	public Vector3 toLocal(double dx, double dy, double dz) {
		Vector3d d = new Vector3d(dx, dy, dz);
		return new Vector3(d.dot(x), d.dot(y), d.dot(z));
	}

	/** @return the local coordinates of the global point */
	public Angle toLocal(Angle p) {
		return new Angle(toLocal(p.x - origin.x, p.y - origin.y, p.z - origin.z));
	}

	/** @return the local coordinates of the global point */
	public Position2 toLocal(Position2 p) {
		return new Position2(toLocal(p.x - origin.x, p.y - origin.y, p.z - origin.z));
	}

	/** @return the local x of the global point */
	public double localX(double px, double py, double pz) {
		return (px - origin.x) * x.x + (py - origin.y) * x.y + (pz - origin.z) * x.z;
	}

	/** @return the local y of the global point */
	public double localY(double px, double py, double pz) {
		return (px - origin.x) * y.x + (py - origin.y) * y.y + (pz - origin.z) * y.z;
	}

	/** @return how far the global point lies above the frame's plane (along z; negative below it) */
	public double signedDistance(double px, double py, double pz) {
		return (px - origin.x) * z.x + (py - origin.y) * z.y + (pz - origin.z) * z.z;
	}

	/**
	 * @return the global corners of the rectangle of the given width (along x) and height (along y) centred
	 *         on the local point (u, v, w), in turn: (-,-), (+,-), (+,+), (-,+)
	 */
	public List<Position2> rectangleCorners(double u, double v, double w, double width, double height) {
		List<Position2> corners = new ArrayList<>(4);
		double[][] signs = { { -1, -1 }, { 1, -1 }, { 1, 1 }, { -1, 1 } };
		for (double[] s : signs)
			corners.add(new Position2(toGlobal(u + 0.5 * s[0] * width, v + 0.5 * s[1] * height, w)));
		return corners;
	}

	/** @see #rectangleCorners(double, double, double, double, double) */
	public List<Position2> corners(double u, double v, double w, double width, double height) {
		return rectangleCorners(u, v, w, width, height);
	}

	/** Turns the frame over: x and z point the other way, y stays (the frame seen from its other side). */
	public void invert() {
		x.negate();
		z.negate();
	}
}
