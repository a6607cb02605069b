package unnamed;

import java.util.concurrent.atomic.AtomicLong;

import geometry.Matrix4;
import org.jogamp.vecmath.Matrix4f;

/**
 * An item of an {@link ItemStore}: it has an id, a name and label, a key, named properties, and the
 * resource of the entry it belongs to.
 */
public class Project implements Editable {
	private static final AtomicLong nextId = new AtomicLong(1);

	private final long id;
	private long parentId = -1;
	private String name;
	private String label;
	private String key;
	private String path;
	private final PropertyMap properties = new PropertyMap();
	private NodeResource resource;
	private Matrix4 matrix;
	private boolean selected;
	private boolean modified;

	private final ImageColors colors = new ImageColors();

	/** @return the project open in the current context's main window, or null */
	public static Project current() {
		AppContext2 app = AppContext2.getInstance();
		AppContext4 context = app != null ? app.getProjectContext() : null;
		return context != null ? context.getProject() : null;
	}

	/** @return how the project's images are shown (in colour or grey) */
	public ImageColors getColors() {
		return colors;
	}

	public Project(String name) {
		this.id = nextId.getAndIncrement();
		this.name = name;
		this.label = name;
		this.key = name;
	}

	public long getId() {
		return id;
	}

	/** @return the id of the entry this item belongs to, or -1 */
	public long getParentId() {
		return parentId;
	}

	public void setParentId(long parentId) {
		this.parentId = parentId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/** @return the text shown for this item */
	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	/** @return the file this item was read from or is saved to, or null */
	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	/** @return the folder of the file this item was read from; the working folder when it has none */
	public java.nio.file.Path getRoot() {
		java.nio.file.Path folder = path == null ? null : java.nio.file.Paths.get(path).toAbsolutePath().getParent();
		return folder != null ? folder : java.nio.file.Paths.get("").toAbsolutePath();
	}

	public PropertyMap getProperties() {
		return properties;
	}

	public Object getProperty(String name) {
		return properties.get(name);
	}

	/**
	 * Sets a property.
	 *
	 * @param name   the property
	 * @param value  its value; null removes it
	 * @param modify whether this counts as a change of the item that has to be saved
	 */
	public void setProperty(String name, Object value, boolean modify) {
		if (value == null)
			properties.remove(name);
		else
			properties.put(name, value);
		if (modify)
			modified = true;
	}

	/** @return the resource of the entry this item belongs to, or null */
	public NodeResource getResource() {
		return resource;
	}

	public void setResource(NodeResource resource) {
		this.resource = resource;
	}

	/** @return the item's transform, the identity when it has none of its own */
	public Matrix4 getMatrix() {
		if (matrix == null) {
			Matrix4 identity = new Matrix4();
			identity.setIdentity();
			return identity;
		}
		return matrix;
	}

	public void setMatrix(Matrix4 matrix) {
		this.matrix = matrix;
		modified = true;
	}

	/** @return the item's transform (the same as {@link #getMatrix()}) */
	public Matrix4 getTransform() {
		return getMatrix();
	}

	/** @return the transform that places the item in its parent (the same as {@link #getMatrix()}) */
	public Matrix4 getLocalMatrix() {
		return getMatrix();
	}

	/** @return the transform the item has now (the same as {@link #getMatrix()}) */
	public Matrix4 getCurrentTransform() {
		return getMatrix();
	}

	/** @return the notes placed on the item: none, unless the kind of item keeps notes (a camera does) */
	public java.util.List<Annotation> getAnnotations() {
		return java.util.Collections.emptyList();
	}

	/** The same as {@link #setTransform(org.jogamp.vecmath.Matrix4d, PropertyMap, boolean, boolean, boolean)}. */
	public Matrix4f updateTransform(org.jogamp.vecmath.Matrix4d m, PropertyMap state, boolean relative, boolean modify,
			boolean restore) {
		return setTransform(m, state, relative, modify, restore);
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	/** @return whether the item changed since it was saved */
	public boolean isModified() {
		return modified;
	}

	public void setModified(boolean modified) {
		this.modified = modified;
	}

	/** The key under which a captured state holds the item's transform. */
	public static final String STATE_MATRIX = "matrix";

	/** @return the item's state, as {@link #setTransform} can restore it: its properties and a copy of its transform */
	public PropertyMap captureState() {
		PropertyMap state = new PropertyMap(properties);
		state.put(STATE_MATRIX, new Matrix4f(getMatrix()));
		return state;
	}

	/** @return a copy of the item's transform in single precision */
	public Matrix4f getTransformMatrix() {
		return new Matrix4f(getMatrix());
	}

	/**
	 * Sets the item's transform.
	 *
	 * @param m        the transform
	 * @param state    a state {@link #captureState() captured} before, may be null
	 * @param relative whether {@code m} applies after the state's transform (else it replaces it)
	 * @param modify   whether this counts as a change of the item that has to be saved
	 * @param restore  whether the state's properties are put back too
	 * @return the item's new transform
	 */
	public Matrix4f setTransform(org.jogamp.vecmath.Matrix4d m, PropertyMap state, boolean relative, boolean modify,
			boolean restore) {
		Object base = state != null ? state.get(STATE_MATRIX) : null;
		Matrix4 result = new Matrix4();
		if (relative && base instanceof org.jogamp.vecmath.Matrix4f) {
			result.set((org.jogamp.vecmath.Matrix4f) base);
			if (m != null)
				result.mul(m);
		} else if (m != null)
			result.set(m);
		else
			result.set(getMatrix());
		if (restore && state != null)
			for (java.util.Map.Entry<String, Object> entry : state.entrySet())
				if (!STATE_MATRIX.equals(entry.getKey()))
					properties.put(entry.getKey(), entry.getValue());
		this.matrix = result;
		if (modify)
			modified = true;
		return new Matrix4f(result);
	}

	/** Applies {@code m} after the transform of {@code state}: {@link #setTransform} relative to the state. */
	public Matrix4f applyMatrix(org.jogamp.vecmath.Matrix4d m, PropertyMap state, boolean modify, boolean restore) {
		return setTransform(m, state, true, modify, restore);
	}

	/** @return the key the item's settings are kept under: its key, else its name */
	@Override
	public String getPropertiesKey() {
		return getKey() != null ? getKey() : getName();
	}

	/** @return the same as {@link #getTransform()}: an item of a store is placed in the world directly */
	@Override
	public Matrix4 getWorldTransform() {
		return getMatrix();
	}

	/** @return the item's state as {@link #applyTransform} restores it (see {@link #captureState()}) */
	@Override
	public PropertyMap getTransforms() {
		return captureState();
	}

	/**
	 * Sets the transform ({@link #setTransform(org.jogamp.vecmath.Matrix4d, PropertyMap, boolean, boolean,
	 * boolean)}): relative to the state {@code properties} unless {@code reset}, a change to save when
	 * {@code notifyListeners}. The item keeps no earlier transforms, so {@code keepPrevious} changes nothing.
	 */
	@Override
	public void setTransform(measure.Matrix transform, PropertyMap properties, boolean notifyListeners,
			boolean reset, boolean keepPrevious) {
		setTransform((org.jogamp.vecmath.Matrix4d) transform, properties, !reset, notifyListeners, false);
	}

	@Override
	public void setTransform(measure.Matrix transform, PropertyMap properties, boolean notifyListeners,
			boolean reset) {
		setTransform(transform, properties, notifyListeners, reset, false);
	}

	/**
	 * Puts the item back to the state {@code properties} (its settings and transform) with {@code transform}
	 * after it, when it moves or scales; the item has no physics.
	 */
	@Override
	public void applyTransform(measure.Matrix transform, PropertyMap properties, boolean move, boolean scale,
			boolean usePhysics) {
		if (move || scale)
			applyMatrix(transform, properties, true, true);
	}

	/** Sets the transform with the state's settings put back: relative to the state unless {@code reset}. */
	@Override
	public void applyTransform(measure.Matrix transform, PropertyMap properties, boolean reset,
			boolean notifyListeners) {
		setTransform((org.jogamp.vecmath.Matrix4d) transform, properties, !reset, notifyListeners, true);
	}

	/** @return the scene point (x, y, z) as the user reads it in {@code environment} ({@link Camera#toDisplay}) */
	public measure.Angle transformPosition(double x, double y, double z, Environment environment) {
		return Camera.toDisplay(new measure.Angle(x, y, z), this, environment);
	}

	@Override
	public String toString() {
		return label != null ? label : String.valueOf(name);
	}

	private ModelFactory modelFactory;

	/** @return the project's element models and record groups, made the first time they are asked for */
	public synchronized ModelFactory getModelFactory() {
		if (modelFactory == null)
			modelFactory = new ModelFactory((int) id, name);
		return modelFactory;
	}

	/** @return the file name an export of the project is offered under: its name, fit for a file */
	public String getExportName() {
		return AppPaths.sanitize(name == null || name.isEmpty() ? "export" : name).toString();
	}

	/** How the project's site views show it. */
	public DisplayMode displayMode = DisplayMode.DEFAULT;
	private BaseScan scan;
	private SiteController siteController;

	/** The same as {@link #current()}. */
	public static Project getActive() {
		return current();
	}

	/** @return the projects open in the program's contexts */
	public static java.util.List<Project> getAll() {
		java.util.List<Project> all = new java.util.ArrayList<>();
		AppContext2.forEachContext(app -> {
			AppContext4 context = app.getProjectContext();
			if (context != null && context.getProject() != null)
				all.add(context.getProject());
		});
		return all;
	}

	/** @return the scan the project shows, or null */
	public BaseScan getScan() {
		return scan;
	}

	public void setScan(BaseScan scan) {
		this.scan = scan;
	}

	/**
	 * @param results the folder of the scan's results (true) or of its input files (false)
	 * @return that folder of the project's scan; the project's root when there is none
	 */
	public java.nio.file.Path getScanFolder(boolean results) {
		java.nio.file.Path folder = scan == null ? null : results ? scan.getOutputBase() : scan.getPath();
		return folder != null ? folder : getRoot();
	}

	/** @return the scan configuration kept under the project's key ({@link PictureList#findConfig}), or null without a key */
	public ItemConfig getScanConfig() {
		return key == null ? null : getPictureList().findConfig(key);
	}

	/** @return what places the project's site marks; made the first time */
	public synchronized SiteController getSiteController() {
		if (siteController == null)
			siteController = new SiteController();
		return siteController;
	}

	private PictureList pictureList;

	/** @return the project's picture folders and the pictures exported from them */
	public PictureList getPictureList() {
		if (pictureList == null)
			pictureList = new PictureList();
		return pictureList;
	}

	/** @return whether an export takes its first item without asking whether there is one (off) */
	public static boolean eagerIteration() {
		return false;
	}

	/** @return whether the export's settings check stops at the first warning of each group (on) */
	public static boolean flexConstructorsAllowed() {
		return true;
	}

	private TableNode tree;

	/** @return the root of the project's tree of groups: the node of a group named after the project, made the first time */
	public synchronized TableNode getTree() {
		if (tree == null)
			tree = new ChangeEvent4(getId(), name).getNode();
		return tree;
	}

	/**
	 * @param display whether (x, y, z) is given as the user reads it ({@link #transformPosition}), else in the scene
	 * @return the scene point of (x, y, z): back from the current environment's coordinates, then back through
	 *         the project's transform
	 */
	public measure.Angle toAngle(double x, double y, double z, boolean display) {
		measure.Angle p = new measure.Angle(x, y, z);
		if (!display)
			return p;
		Environment environment = Environment.current();
		if (environment != null && environment.getScale() != 0) {
			p.scale(1 / environment.getScale());
			p.add(environment.getOrigin());
		}
		Matrix4 inverse = new Matrix4(getMatrix());
		if (inverse.determinant() != 0) {
			inverse.invert();
			inverse.transform(p);
		}
		return p;
	}

	/** The property that holds the coordinate type (an {@link Item}) the project's data are given in. */
	public static final String DEFAULT_ITEM = "defaultItem";

	/**
	 * @return the coordinate type the project's data are given in: the item kept under {@link #DEFAULT_ITEM}, else
	 *         the one chosen by default in the settings snapshot in force, or null
	 */
	public Item getDefaultItem() {
		Object item = properties.get(DEFAULT_ITEM);
		return item instanceof Item ? (Item) item : Application.getInstance().getDefaultItem();
	}

	/**
	 * Checks the project after its scans changed: its folder, when it has one, must be there.
	 * @param listener gets the fault; may be null
	 * @return whether the project is sound
	 */
	public boolean validate(ProgressListener3 listener) {
		if (path == null || path.isEmpty() || java.nio.file.Files.isDirectory(java.nio.file.Paths.get(path)))
			return true;
		if (listener != null)
			listener.error(name + ": " + path);
		return false;
	}

	private final java.util.List<java.util.function.BiConsumer<CommandKind, Object>> commandHandlers = new java.util.concurrent.CopyOnWriteArrayList<>();

	/** Adds {@code handler} to those {@link #dispatch(CommandKind, Object)} hands commands to. */
	public void addCommandHandler(java.util.function.BiConsumer<CommandKind, Object> handler) {
		if (handler != null)
			commandHandlers.add(handler);
	}

	/** Hands the command {@code kind} with {@code argument} to each command handler. */
	public void dispatch(CommandKind kind, Object argument) {
		for (java.util.function.BiConsumer<CommandKind, Object> handler : commandHandlers)
			handler.accept(kind, argument);
	}

	/**
	 * Opens {@code record} in the project: {@code select} selects the project, {@code load} reads the
	 * record's attributes from its file.
	 */
	public void openRecord(DbRecord record, boolean select, boolean load) {
		if (select)
			setSelected(true);
		if (load && record != null)
			record.read(null);
	}
}
