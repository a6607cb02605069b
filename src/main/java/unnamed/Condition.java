package unnamed;

import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

/**
 * A filter condition: the value of an attribute of an object (or the object's own text) is
 * compared with the condition's text, as text or as a number, in one of the {@link MatchMode}s.
 * An empty text holds for every object.
 */
public class Condition {
	private final String property;
	private final ValueType type;
	private final String text;
	private final MatchMode mode;

	/**
	 * A condition that the text of {@code property} contains {@code text}.
	 * @param property the property tested, or null to test the object's own text
	 * @param text the text looked for
	 */
	public Condition(String property, String text) {
		this(property, ValueType.TEXT, text, MatchMode.CONTAINS);
	}

	/**
	 * @param property the property tested, or null to test the object's own text
	 * @param type whether the values are compared as text or as numbers
	 * @param text the condition's value
	 * @param mode how the values are compared
	 */
	public Condition(String property, ValueType type, String text, MatchMode mode) {
		this.property = property;
		this.type = type == null ? ValueType.TEXT : type;
		this.text = text == null ? "" : text.trim();
		this.mode = mode == null ? MatchMode.CONTAINS : mode;
	}

	/** @return the property tested, or null for the object's own text */
	public String getProperty() {
		return property;
	}

	public ValueType getType() {
		return type;
	}

	public String getText() {
		return text;
	}

	public MatchMode getMode() {
		return mode;
	}

	/** @return {@code value} as the text a condition compares: trimmed, in lower case; null for none */
	public static String textValue(String value) {
		return value == null ? null : value.trim().toLowerCase(Locale.ROOT);
	}

	/** @return {@code value} as the number a condition compares, or null when it is no number */
	public static Double numberValue(String value) {
		if (value == null)
			return null;
		try {
			return Double.valueOf(value.trim().replace(',', '.'));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** @return whether the condition holds whatever the object: only an empty condition does */
	public boolean isSatisfied() {
		return accepts(null);
	}

	/** @return whether the condition holds for the time {@code time}, in milliseconds */
	public boolean isMet(long time) {
		if (id != null)
			return !scheduled || (time >= start && time <= end);
		return accepts(time);
	}

	private String id;
	private long created;
	private boolean scheduled;
	private long start;
	private long end;

	/**
	 * A condition on time, as an entity's conditions for being shown are (see {@link RecordFrame}).
	 * @param id the condition's number among its entity's
	 * @param text what the condition is for
	 * @param created when it was made, in milliseconds
	 * @param scheduled whether it holds from {@code start} to {@code end} only (else at any time)
	 * @param start the first time it holds, in milliseconds
	 * @param end the last time it holds, in milliseconds
	 */
	public Condition(String id, String text, long created, boolean scheduled, long start, long end) {
		this(null, text);
		this.id = id;
		this.created = created;
		this.scheduled = scheduled;
		this.start = start;
		this.end = end;
	}

	/** @return the number of a condition on time, or null for another condition */
	public String getId() {
		return id;
	}

	/** @return when a condition on time was made */
	public Calendar getCreated() {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(created);
		return calendar;
	}

	public long getStart() {
		return start;
	}

	public long getEnd() {
		return end;
	}

	/** @return whether the condition holds for {@code object} (a map of properties, or any object) */
	public boolean accepts(Object object) {
		if (text.isEmpty())
			return true;
		Object value = object;
		if (property != null && object instanceof Map)
			value = ((Map<?, ?>) object).get(property);
		if (value == null)
			return false;
		if (type.isNumeric()) {
			Double a = numberValue(value.toString());
			Double b = numberValue(text);
			if (a == null || b == null)
				return false;
			switch (mode) {
			case LESS_THAN:
				return a < b;
			case GREATER_THAN:
				return a > b;
			default:
				return a.doubleValue() == b.doubleValue();
			}
		}
		String a = textValue(value.toString());
		String b = textValue(text);
		switch (mode) {
		case EQUALS:
			return a.equals(b);
		case STARTS_WITH:
			return a.startsWith(b);
		case ENDS_WITH:
			return a.endsWith(b);
		case LESS_THAN:
			return a.compareTo(b) < 0;
		case GREATER_THAN:
			return a.compareTo(b) > 0;
		default:
			return a.contains(b);
		}
	}

	private RenderContext view;
	private int editMode;

	/** @return the view the condition holds while elements are drawn and edited in it, or null */
	public RenderContext getView() {
		return view;
	}

	public void setView(RenderContext view) {
		this.view = view;
	}

	/** @return the edit tool in use in the view: 0 none, 1 moving corners, 2 moving the whole box */
	public int getEditMode() {
		return editMode;
	}

	public void setEditMode(int editMode) {
		this.editMode = editMode;
	}

	/**
	 * @param role        the part the thing plays
	 * @param kind        the kind of element, "" for any
	 * @param displayMode how the element is drawn: 0 plain, else dimmed (half as bright)
	 * @param fallback    the colour when no role is given, may be null (white then)
	 * @param condition   the view drawn in, may be null
	 * @return the colour a highlighted thing is drawn in
	 */
	public static java.awt.Color colorFor(HighlightRole role, String kind, int displayMode, java.awt.Color fallback,
			Condition condition) {
		java.awt.Color color;
		if (role == null)
			color = fallback != null ? fallback : java.awt.Color.white;
		else
			switch (role) {
			case SELECTED:
				color = java.awt.Color.yellow;
				break;
			case SELECTED_VERTEX:
				color = java.awt.Color.orange;
				break;
			default:
				color = java.awt.Color.cyan;
			}
		return displayMode == 0 ? color : color.darker();
	}

	private boolean dragging;
	private Conversions dragFrame;
	private String highlightKey = "";

	/** @return whether the pointer is dragging in the view */
	public boolean isDragging() {
		return dragging;
	}

	/** Tells that a drag began ({@code frame} the plane it is taken in, may be null) or ended. */
	public void setDragging(boolean dragging, Conversions frame) {
		this.dragging = dragging;
		this.dragFrame = dragging ? frame : null;
	}

	/** @return the frame the drag under way is taken in, or null */
	public Conversions getDragFrame() {
		return dragFrame;
	}

	/** @return the key of the elements highlighted together in the view, "" for none */
	public String getHighlightKey() {
		return highlightKey;
	}

	public void setHighlightKey(String highlightKey) {
		this.highlightKey = highlightKey == null ? "" : highlightKey;
	}

	/** @return the role a thing in {@code state} plays, for {@link #colorFor}: null when it is not selected or hovered */
	private static HighlightRole roleOf(SelectionState state) {
		if (state == null)
			return null;
		switch (state) {
		case SELECTED:
			return HighlightRole.SELECTED;
		case SELECTED_VERTEX:
			return HighlightRole.SELECTED_VERTEX;
		case HOVERED:
			return HighlightRole.HOVERED;
		default:
			return null;
		}
	}

	/** The colour of a thing in {@code state}: see {@link #colorFor(HighlightRole, String, int, java.awt.Color, Condition)}. */
	public static java.awt.Color colorFor(SelectionState state, String kind, int displayMode, java.awt.Color fallback,
			Condition condition) {
		return colorFor(roleOf(state), kind, displayMode, fallback, condition);
	}

	/**
	 * @param state     the selection state of the element
	 * @param ghost     whether it is drawn as a ghost (half as bright)
	 * @param colorKey  the colour named by the element ("#rrggbb" or a name {@link java.awt.Color#getColor}
	 *                  knows), used when it is not selected or hovered
	 * @param fallback  the colour when the key names none, may be null (light grey then)
	 * @return the colour of the element's material
	 */
	public static java.awt.Color materialFor(SelectionState state, boolean ghost, String colorKey,
			java.awt.Color fallback, Condition condition) {
		java.awt.Color base = null;
		if (colorKey != null && !colorKey.isEmpty()) {
			try {
				base = java.awt.Color.decode(colorKey);
			} catch (NumberFormatException e) {
				base = java.awt.Color.getColor(colorKey);
			}
		}
		if (base == null)
			base = fallback != null ? fallback : java.awt.Color.lightGray;
		java.awt.Color color = roleOf(state) == null ? base : colorFor(state, "", 0, base, condition);
		return ghost ? color.darker() : color;
	}

	/**
	 * @param connection   the key of the highlight the element is connected under: when it is the view's, the
	 *                     element is drawn as selected
	 * @param transparent  whether it is drawn half see-through
	 * @param texture      its texture, may be null
	 * @param displayMode  how it is drawn (0 plain, else dimmed)
	 * @param lit          whether it is shaded by the lights (else flat)
	 * @return the appearance of an element's faces
	 */
	public static org.jogamp.java3d.Appearance appearanceFor(SelectionState state, String colorKey, String connection,
			boolean transparent, org.jogamp.java3d.Texture texture, int displayMode, Condition condition, boolean lit) {
		SelectionState shown = condition != null && connection != null && !connection.isEmpty()
				&& connection.equals(condition.getHighlightKey()) ? SelectionState.SELECTED : state;
		java.awt.Color color = materialFor(shown, displayMode != 0, colorKey, null, condition);
		org.jogamp.java3d.Appearance appearance = new org.jogamp.java3d.Appearance();
		org.jogamp.vecmath.Color3f c = new measure.Vector32(color);
		if (lit) {
			org.jogamp.java3d.Material material = new org.jogamp.java3d.Material();
			material.setDiffuseColor(c);
			material.setLightingEnable(true);
			appearance.setMaterial(material);
		} else
			appearance.setColoringAttributes(new org.jogamp.java3d.ColoringAttributes(c,
					org.jogamp.java3d.ColoringAttributes.SHADE_FLAT));
		if (transparent)
			appearance.setTransparencyAttributes(new org.jogamp.java3d.TransparencyAttributes(
					org.jogamp.java3d.TransparencyAttributes.BLENDED, 0.5f));
		if (texture != null)
			appearance.setTexture(texture);
		return appearance;
	}

	/** @return the camera the view is seen with: its render context ({@link #getView()}), or null */
	public RenderContext getCamera() {
		return view;
	}
}
