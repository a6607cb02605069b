package unnamed;

import org.jogamp.vecmath.Matrix4d;

import geometry.Matrix4;

/**
 * An item drawn as a curve in the scene; it belongs to an entry whose resource it is built
 * against.
 */
public class CurveResource extends Project {

	public CurveResource(String name) {
		super(name);
	}

	/** The property that holds a transform of the curve set apart from its own (a {@code Matrix4d}). */
	public static final String TRANSFORM = "transform";

	/**
	 * @param properties properties of the curve, now or as they were
	 * @return the transform they give the curve: the one they hold, else the curve's own
	 */
	public Matrix4 computeTransform(PropertyMap properties) {
		Object held = properties != null ? properties.get(TRANSFORM) : null;
		return held instanceof Matrix4d ? new Matrix4((Matrix4d) held) : new Matrix4(getMatrix());
	}

	/** @return the kind of the curve */
	public ResourceKind getKind() {
		return ResourceKind.of(this);
	}

	/** @return the value the curve holds for {@code column} (a property, else a value registered for it), or null */
	/** The key under which a curve's state holds the point its curve starts at. */
	public static final String STATE_ORIGIN = "origin";

	/**
	 * @param captured a state {@link #captureState() captured} from the curve
	 * @param origin   where the curve starts, after its transform
	 * @return the captured state with the curve's start point
	 */
	public PropertyMap createState(PropertyMap captured, org.jogamp.vecmath.Point3f origin) {
		PropertyMap state = captured != null ? new PropertyMap(captured) : new PropertyMap();
		state.put(STATE_ORIGIN, new org.jogamp.vecmath.Point3f(origin));
		return state;
	}

	public Object getValue(Column column) {
		Object value = getProperty(column.getName());
		return value != null ? value : Column.valueOf(column.getName(), this);
	}

	private final java.util.List<java.util.function.BiConsumer<CurveResource, ChangeKind>> changeListeners = new java.util.concurrent.CopyOnWriteArrayList<>();

	/** @param listener told of each change {@link #fireChange(ChangeKind, boolean, ChangeAttribute...)} reports */
	public void addChangeListener(java.util.function.BiConsumer<CurveResource, ChangeKind> listener) {
		changeListeners.add(listener);
	}

	/**
	 * Reports a change of the item: it is marked modified and its listeners are told.
	 *
	 * @param kind what changed
	 * @param undoable whether the change is kept for undo (it then stays marked as modified)
	 * @param attributes the attributes that changed
	 */
	public void fireChange(ChangeKind kind, boolean undoable, ChangeAttribute... attributes) {
		if (undoable || attributes.length > 0)
			setModified(true);
		for (java.util.function.BiConsumer<CurveResource, ChangeKind> listener : changeListeners)
			listener.accept(this, kind);
	}
}
