package unnamed;

import measure.Vector3;

/**
 * An element of a structure: its name and description, the state its processing is in, the
 * axis it is turned about, the flags it has reached, and whether hulls and an image were made
 * for it.
 */
public class ElementData {
	private String name = "";
	private String description = "";
	private String state = "";
	private Vector3 axis = new Vector3(0.0, 0.0, 1.0);
	private int flags;
	private boolean hulls;
	private boolean image;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name == null ? "" : name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description == null ? "" : description;
	}

	/** @return the name of the state the element's processing is in */
	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state == null ? "" : state;
	}

	/** @return the axis the element is turned about, a unit vector */
	public Vector3 getAxis() {
		return axis;
	}

	/** Sets the axis the element is turned about (made a unit vector). */
	public void setAxis(Vector3 axis) {
		Vector3 v = new Vector3(axis);
		if (v.length() > 0)
			v.normalize();
		this.axis = v;
	}

	/** @return whether the element has reached {@code flag} (a flag number 0..31) */
	public boolean hasFlag(byte flag) {
		return (flags & (1 << flag)) != 0;
	}

	/** Marks {@code flag} (a flag number 0..31) as reached or not. */
	public void setFlag(byte flag, boolean reached) {
		if (reached)
			flags |= 1 << flag;
		else
			flags &= ~(1 << flag);
	}

	/** @return whether hulls were made for the element */
	public boolean hasHulls() {
		return hulls;
	}

	public void setHulls(boolean hulls) {
		this.hulls = hulls;
	}

	/** @return whether an image was made for the element */
	public boolean hasImage() {
		return image;
	}

	public void setImage(boolean image) {
		this.image = image;
	}

	@Override
	public String toString() {
		return getName();
	}
}
