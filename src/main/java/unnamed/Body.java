package unnamed;

import geometry.Vector3;
import measure.Angle;
import measure.Unit;

/**
 * A step of a scenario ({@link Catalog2}): it moves the scene by a displacement and turns it by an
 * angle about an axis through a centre, in a given time; it has a number, a name and a note.
 */
public class Body {
	/** The axes a step can turn about, by the name of its type. */
	private static final String[] AXES = { "X", "Y", "Z" };

	private int index;
	private String name;
	private final Vector3 position;
	private final double angle;
	private final Unit axis;
	private final Angle center;
	private long duration;
	private final String note;

	/**
	 * @param index    the step's number
	 * @param position how far the step moves the scene
	 * @param angle    how far it turns the scene, in radians
	 * @param axis     the axis it turns about, or null for no turn
	 * @param center   the point the axis goes through
	 * @param duration how long it takes, in milliseconds
	 * @param note     the step's note
	 */
	public Body(int index, Vector3 position, double angle, Unit axis, Angle center, long duration, String note) {
		this.index = index;
		this.name = String.valueOf(index);
		this.position = position;
		this.angle = angle;
		this.axis = axis;
		this.center = center;
		this.duration = duration;
		this.note = note;
	}

	/**
	 * @param type the name of a step's type: the axis it turns about ("X", "Y" or "Z", in any case)
	 * @return that axis, or null for any other name (a step that does not turn)
	 */
	public static Unit toFunction(String type) {
		for (int i = 0; i < AXES.length; i++)
			if (AXES[i].equalsIgnoreCase(type))
				return new Unit(i == 0 ? 1 : 0, i == 1 ? 1 : 0, i == 2 ? 1 : 0);
		return null;
	}

	/** @return the name of the step's type (see {@link #toFunction(String)}): its axis's, or "" when it does not turn */
	public String getFunctionType() {
		if (axis != null)
			for (int i = 0; i < AXES.length; i++)
				if (axis.equals(toFunction(AXES[i])))
					return AXES[i];
		return "";
	}

	public int getIndex() {
		return index;
	}

	/** Numbers the step again. */
	public void setId(int index) {
		this.index = index;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/** @return how far the step moves the scene */
	public Vector3 getPosition() {
		return position;
	}

	/** @return how far the step turns the scene, in radians */
	public double getAngle() {
		return angle;
	}

	/** @return the axis the step turns about, or null */
	public Unit getAxis() {
		return axis;
	}

	/** @return the point the axis goes through */
	public Angle getCenter() {
		return center;
	}

	/** @return how long the step takes, in milliseconds */
	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public String getNote() {
		return note;
	}


	/** @return the same as {@link #getNote()} */
	public String getLabel() {
		return note;
	}
}
