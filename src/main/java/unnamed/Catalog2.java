package unnamed;

import org.jogamp.vecmath.AxisAngle4d;
import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Vector3d;

import measure.Matrix;
import measure.Position2;
import measure.Unit;

/**
 * A scenario: a named placement of the scene that its {@link Animation} steps move, a step at a time.
 * Each step turns the scene about an axis through a point and moves it; while a step runs the
 * placement is part of the way there, and when it ends the next step starts from where it left off.
 */
public class Catalog2 {
	private String name;
	/** The placement when the running step started. */
	private Matrix base = MatUtil.identity();
	private Matrix transform = MatUtil.identity();
	private String step = "";

	public Catalog2(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	private final java.util.List<Body> bodies = new java.util.ArrayList<>();
	private measure.Angle center = new measure.Angle();

	/** @return the live list of the scenario's steps, in their order */
	public java.util.List<Body> getBodies() {
		return bodies;
	}

	/** @return the point the steps turn about */
	public measure.Angle getCenter() {
		return center;
	}

	public void setCenter(measure.Angle center) {
		this.center = center;
	}


	/** Numbers the steps in their order and puts the scene back where the first starts. */
	public void update() {
		for (int i = 0; i < bodies.size(); i++)
			bodies.get(i).setId(i);
		base = MatUtil.identity();
		transform = MatUtil.identity();
		step = "";
	}

	/** @return the scene's placement now */
	public Matrix getTransform() {
		return transform;
	}

	/** @return the name of the step run last */
	public String getStep() {
		return step;
	}

	/**
	 * Places the scene part of the way through a step.
	 *
	 * @param elapsed     how long the step has run, in milliseconds
	 * @param translation how far the whole step moves the scene
	 * @param angle       how far the whole step turns it, in radians
	 * @param axis        the axis it turns about, may be null for no turn
	 * @param center      the point the axis goes through
	 * @param duration    how long the whole step takes, in milliseconds; 0 to jump to its end
	 * @param name        the step's name
	 */
	public void animate(int elapsed, Unit translation, double angle, Unit axis, Position2 center, int duration,
			String name) {
		step = name;
		double part = duration > 0 ? Math.max(0.0, Math.min(1.0, elapsed / (double) duration)) : 1.0;
		Matrix delta = MatUtil.identity();
		if (axis != null && axis.length() > 0 && angle != 0) {
			Matrix4d turn = new Matrix4d();
			turn.set(new AxisAngle4d(axis, angle * part));
			Vector3d c = center != null ? new Vector3d(center) : new Vector3d();
			Matrix4d to = new Matrix4d();
			to.set(c);
			c.negate();
			Matrix4d back = new Matrix4d();
			back.set(c);
			delta = MatUtil.multiply(new Matrix4d[] { to, turn, back });
		}
		if (translation != null) {
			delta.m03 += translation.x * part;
			delta.m13 += translation.y * part;
			delta.m23 += translation.z * part;
		}
		transform = MatUtil.multiply(new Matrix4d[] { delta, base });
		if (part >= 1.0)
			base = new Matrix(transform);
	}

	/** The scenario's steps (its bodies), in their order. */
	final java.util.List<Body> events = bodies;

	/** @return the scenario's steps, in their order (the list itself) */
	public java.util.List<Body> getItems() {
		return events;
	}

	/** @return the same as {@link #getItems()} */
	public java.util.List<Body> getEvents() {
		return events;
	}

	/**
	 * Adds a step at the end of the scenario.
	 *
	 * @param index    the step's number
	 * @param position how far the step moves the scene
	 * @param angle    how far it turns the scene, in radians
	 * @param axis     the axis it turns about (see {@link Body#toFunction(String)}), may be null
	 * @param center   the point the axis goes through
	 * @param duration how long it takes, in milliseconds
	 * @param note     the step's note
	 * @return the step added
	 */
	public Body addItem(int index, geometry.Vector3 position, float angle, Unit axis, measure.Angle center,
			long duration, String note) {
		Body body = new Body(index, position, angle, axis, center, duration, note);
		events.add(body);
		return body;
	}

	/** Takes the step out of the scenario. */
	public void removeEvent(Body body) {
		events.remove(body);
	}

	/** Puts the steps in the order of their numbers and the scene back where the scenario starts. */
	public void refresh() {
		events.sort(java.util.Comparator.comparingInt(Body::getIndex));
		base = MatUtil.identity();
		transform = MatUtil.identity();
		step = "";
	}

	@Override
	public String toString() {
		return String.valueOf(name);
	}
}
