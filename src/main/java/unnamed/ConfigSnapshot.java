package unnamed;

/**
 * The state of the settings saved at one time: its name, and the item chosen in it together
 * with the item that is taken when none was chosen.
 */
public class ConfigSnapshot {
	private String name = "";
	private Item selectedItem;
	private Item defaultItem;
	private java.nio.file.Path directory;
	private String platformName = System.getProperty("os.name", "");
	private String platformVersion = System.getProperty("os.version", "");

	public ConfigSnapshot() {
	}

	/** The data tables of the snapshot (imported files, autoload files, ...), by kind. */
	private final java.util.Map<TableKind, ChangeEvent4> tables = new java.util.EnumMap<>(TableKind.class);

	/** @return the data tables of the snapshot by kind; a table is added by putting it in */
	public java.util.Map<TableKind, ChangeEvent4> getTables() {
		return tables;
	}

	/** A snapshot named {@code name}. */
	public ConfigSnapshot(String name) {
		this.name = name == null ? "" : name;
	}

	public String getName() {
		return name;
	}

	/**
	 * @param withSeparator whether a separator ("-") comes before a suffix that is not empty
	 * @return the suffix that tells what belongs to this snapshot from what belongs to others: its name
	 */
	public String getSuffix(boolean withSeparator) {
		return withSeparator && !name.isEmpty() ? "-" + name : name;
	}

	/** @return the folder the snapshot is kept in, or null */
	public java.nio.file.Path getDirectory() {
		return directory;
	}

	public void setDirectory(java.nio.file.Path directory) {
		this.directory = directory;
	}

	/** @return the name of the platform the snapshot was taken on (the running one, unless set) */
	public String getPlatformName() {
		return platformName;
	}

	/** @return the version of the platform the snapshot was taken on (the running one, unless set) */
	public String getPlatformVersion() {
		return platformVersion;
	}

	/** Records the platform the snapshot was taken on. */
	public void setPlatform(String name, String version) {
		platformName = name == null ? "" : name;
		platformVersion = version == null ? "" : version;
	}

	/** @return the item chosen, or null */
	public Item getSelectedItem() {
		return selectedItem;
	}

	public void setSelectedItem(Item item) {
		selectedItem = item;
	}

	/** @return the item taken when none was chosen, or null */
	public Item getDefaultItem() {
		return defaultItem;
	}

	public void setDefaultItem(Item item) {
		defaultItem = item;
	}

	private DataDescriptor descriptor;

	/** @return the data entity this snapshot describes, or null */
	public DataDescriptor getDescriptor() {
		return descriptor;
	}

	public void setDescriptor(DataDescriptor descriptor) {
		this.descriptor = descriptor;
	}

	private ModelFactory model;

	/** @return the tables of records kept with these settings (imported files and the like), made the first time */
	public synchronized ModelFactory getModel() {
		if (model == null)
			model = new ModelFactory(0, getName());
		return model;
	}

	private measure.Matrix transform = MatUtil.identity();

	/** @return the placement the snapshot's objects are given in, or its inverse when {@code inverse} */
	public measure.Matrix getTransform(boolean inverse) {
		measure.Matrix copy = new measure.Matrix(transform);
		if (inverse)
			copy.invert();
		return copy;
	}

	public void setTransform(org.jogamp.vecmath.Matrix4d transform) {
		this.transform = new measure.Matrix(transform);
	}

	/**
	 * @return {@code v} given in the snapshot's placement, in the world: a new vector, turned (and moved too unless
	 *         {@code displacement}) by {@link #getTransform(boolean) the placement}
	 */
	public geometry.Vector3 toWorld(geometry.Vector3 v, boolean displacement) {
		geometry.Vector3 result = new geometry.Vector3(v);
		if (displacement)
			transform.transform(result);
		else {
			org.jogamp.vecmath.Point3d p = new org.jogamp.vecmath.Point3d(v);
			transform.transform(p);
			result.set(p);
		}
		return result;
	}

	/**
	 * @return the transform of the reference system {@code env}: {@code base} (the identity for null), moved to
	 *         the system's origin and scaled by its scale unless {@code rotationOnly}
	 */
	public static measure.Matrix createTransform(org.jogamp.vecmath.Matrix4d base, Environment env, boolean rotationOnly) {
		measure.Matrix m = base == null ? MatUtil.identity() : new measure.Matrix(base);
		if (env != null && !rotationOnly) {
			measure.Matrix placed = MatUtil.identity();
			placed.setScale(env.getScale());
			placed.setTranslation(new org.jogamp.vecmath.Vector3d(env.getOrigin()));
			m.mul(placed, m);
		}
		return m;
	}

	/** @return the point {@code p} as it is shown in the reference system {@code env} (null: the current one) */
	public static geometry.Angle toDisplay(org.jogamp.vecmath.Tuple3d p, Environment env, Project project) {
		Environment system = env != null ? env : Environment.current();
		return system == null ? new geometry.Angle(p) : new geometry.Angle(system.toDisplay(p));
	}

	/** @return the point {@code p}, as it is shown in {@code env} (null: the current one), in the program's space */
	public static geometry.Angle fromDisplay(org.jogamp.vecmath.Tuple3d p, Environment env, Project project) {
		Environment system = env != null ? env : Environment.current();
		if (system == null)
			return new geometry.Angle(p);
		geometry.Angle result = new geometry.Angle(p);
		double scale = system.getScale() == 0 ? 1.0 : system.getScale();
		result.scale(1.0 / scale);
		result.add(system.getOrigin());
		return result;
	}

	private static final ConfigSnapshot CURRENT = new ConfigSnapshot();

	/** @return the snapshot of the running configuration */
	public static ConfigSnapshot current() {
		return CURRENT;
	}

	/** @return the folder the elements' images are kept in: "images" in the snapshot's folder (or the working one) */
	public String getImageDirectory() {
		java.nio.file.Path base = getDirectory() != null ? getDirectory() : java.nio.file.Paths.get("");
		return base.resolve("images").toAbsolutePath().toString();
	}

	/** The same as {@link #getName()}. */
	public String getLabel() {
		return getName();
	}
}
