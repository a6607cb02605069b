package unnamed;

import org.jogamp.vecmath.Point3d;

/**
 * A note placed on an item: its text and kind, and its position relative to the item.
 */
public class Annotation {
	private ElementKind kind;
	private String text;
	private long id;
	private double x, y, z;
	private boolean editable;
	private String placement;
	private boolean visible;

	/** An empty note of the user, at the item's origin. */
	public Annotation() {
		this(ElementKind.USER_DEFINED, "", 0L, 0, 0, 0, true, "", true);
	}

	/**
	 * @param kind      where the note comes from
	 * @param text      its text
	 * @param id        its number
	 * @param x         its position relative to the item
	 * @param y         its position relative to the item
	 * @param z         its position relative to the item
	 * @param editable  whether the user may change it
	 * @param placement how it is placed by its position (such as the side of the item it is shown on)
	 * @param visible   whether it is shown
	 */
	public Annotation(ElementKind kind, String text, long id, double x, double y, double z, boolean editable,
			String placement, boolean visible) {
		this.kind = kind;
		this.text = text;
		this.id = id;
		this.x = x;
		this.y = y;
		this.z = z;
		this.editable = editable;
		this.placement = placement;
		this.visible = visible;
	}

	public ElementKind getKind() {
		return kind;
	}

	public String getText() {
		return text;
	}

	/** @return the text, as lists show the note */
	public String getLabel() {
		return text;
	}

	public long getId() {
		return id;
	}

	public boolean isEditable() {
		return editable;
	}

	public boolean isVisible() {
		return visible;
	}

	public String getPlacement() {
		return placement;
	}

	public void setPlacement(String placement) {
		this.placement = placement;
	}

	public void setText(String text) {
		this.text = text;
	}

	/**
	 * Makes this the note of {@code item} that reads the name of {@code text}, at the item's origin; the
	 * caller adds it to the item ({@link Camera2#addAnnotation}).
	 */
	public void attach(Camera2 item, NamedBase text) {
		setText(text.getName());
		setPosition(0, 0, 0);
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	/** Moves the note, relative to the item. */
	public void setPosition(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	/**
	 * @param target the item the note is on, may be null
	 * @return where the note is, relative to the item
	 */
	public Point3d getPosition(Project target) {
		return new Point3d(x, y, z);
	}

	/** Takes the text, kind, position and state of {@code other}; keeps its own number. */
	public void copyFrom(Annotation other) {
		kind = other.kind;
		text = other.text;
		x = other.x;
		y = other.y;
		z = other.z;
		editable = other.editable;
		placement = other.placement;
		visible = other.visible;
	}

	/** @return a copy of the note */
	public Annotation copy() {
		return new Annotation(kind, text, id, x, y, z, editable, placement, visible);
	}

	@Override
	public String toString() {
		return String.valueOf(text);
	}
}
