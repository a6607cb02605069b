package unnamed;

import geometry.Matrix4;

/**
 * A curve bound to a source file that it is built from.
 */
@SuppressWarnings("deprecation")
public class BoundResource extends CurveResource implements ItemFactory {
	private final String source;

	/**
	 * @param name   the name of the curve
	 * @param source the file it is built from
	 */
	public BoundResource(String name, String source) {
		super(name);
		this.source = source;
	}

	/** @return the file the curve is built from */
	public String getSource() {
		return source;
	}

	private final ChangeInfo changeInfo = new ChangeInfo(getName());

	{
		changeInfo.setResource(this);
	}
	private boolean bound = true;
	private geometry.Matrix4 base;

	/** @return the node of the resource in the scene, which shows or hides it */
	public ChangeInfo getChangeInfo() {
		return changeInfo;
	}

	/** @return the same as {@link #getChangeInfo()} */
	public ChangeInfo info() {
		return changeInfo;
	}

	/** @return whether the resource still follows its source */
	public boolean isBound() {
		return bound;
	}

	/** Lets the resource go its own way: it keeps its base transform, and no longer follows its source. */
	public void unbind() {
		if (bound)
			base = new geometry.Matrix4(getMatrix());
		bound = false;
	}

	/** @return the transform the resource is placed by: its source's while bound, else the one it had when unbound */
	public geometry.Matrix4 getBase() {
		return base != null && !bound ? base : getMatrix();
	}

	/** @return the resource's binding to its source, whose {@link #getBindMatrix()} places it */
	public BoundResource getBinding() {
		return this;
	}

	/** @return the same as {@link #getBase()} */
	public geometry.Matrix4 getBindMatrix() {
		return getBase();
	}

	private Matrix4 bounds;

	/**
	 * Takes the curve's state again.
	 *
	 * @param transform whether the curve takes the transform its properties hold as its own
	 * @param modify    whether this counts as a change of the curve that has to be saved
	 */
	public void update(boolean transform, boolean modify) {
		if (transform && getProperty(TRANSFORM) != null)
			setTransform(computeTransform(getProperties()), null, false, modify, false);
		if (modify)
			setModified(true);
	}

	/** Places the curve's box again where its transform puts it. */
	public void refreshBounds() {
		bounds = new Matrix4(getMatrix());
	}

	private final ObserverList observers = new ObserverList();

	/** @return the name of the resource: its values are shown under it */
	@Override
	public String getGroupName() {
		return getName();
	}

	/** @return {@link EditAccess#ENABLED} for a property the resource holds, else null */
	@Override
	public EditAccess getEditAccess(Column column, Object context) {
		return getProperties().containsKey(column.getName()) ? EditAccess.ENABLED : null;
	}

	/** @return the resource's properties, one column each */
	@Override
	public java.util.stream.Stream<Column> getColumns() {
		return new java.util.ArrayList<>(getProperties().keySet()).stream()
				.map(name -> (Column) () -> name);
	}

	/** Sets the property {@code column} (null removes it) as a change to be saved. */
	@Override
	public boolean setValue(Column column, Object value, boolean notify) {
		setProperty(column.getName(), value, true);
		if (notify)
			fireValueChanged(column, value);
		return true;
	}

	/** Sets the property {@code column} and tells its observers. */
	public boolean setValue(Column column, Object value) {
		return setValue(column, value, true);
	}

	@Override
	public void addObserver(Column column, java.util.Observer observer) {
		observers.addObserver(column, observer);
	}

	@Override
	public void removeObserver(Column column, java.util.Observer observer) {
		observers.removeObserver(column, observer);
	}

	@Override
	public void fireValueChanged(Column column, Object value) {
		observers.notifyObservers(column, value);
	}

	/** @return where the curve's box was placed last, or null before {@link #refreshBounds()} */
	public Matrix4 getBounds() {
		return bounds;
	}

	private final java.util.List<Camera2> cameras = new java.util.concurrent.CopyOnWriteArrayList<>();

	/** Adds {@code camera} to the objects of the resource; it belongs to the resource from now on. */
	public void addCamera(Camera2 camera) {
		cameras.add(camera);
		camera.setOwner(this);
	}

	/** Hands each object of the resource to {@code action}, in order. */
	public void forEachCamera(java.util.function.Consumer<Camera2> action) {
		cameras.forEach(action);
	}

	/** @return the first object of the resource, or null when it has none */
	public Camera2 firstCamera() {
		return cameras.isEmpty() ? null : cameras.get(0);
	}

	/** @return the number of objects of the resource */
	public long getSize() {
		return cameras.size();
	}

	/** @return what the resource is in a viewer's scene: its node ({@link #getChangeInfo()}) */
	public ChangeInfo getSceneData() {
		return changeInfo;
	}

	/** Hands each node of the resource (its objects) to {@code action}, in order. */
	public void forEachNode(java.util.function.Consumer<Camera2> action) {
		forEachCamera(action);
	}
}
