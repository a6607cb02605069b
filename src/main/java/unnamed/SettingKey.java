package unnamed;

/**
 * The settings of the shape fitting that can be edited as columns of the settings item
 * ({@link TickCounter}), each with the kind of its value.
 */
public enum SettingKey implements Column {
	RATIO_TOLERANCE_DELTA_RADIUS(ValueKind.SCALAR_GENERIC),
	SEARCH_VOL_SIZE(ValueKind.SCALAR_GENERIC),
	ACCEPT_FIT_DIST(ValueKind.LENGTH),
	CYL_RADIUS_ALLOWED_MAX(ValueKind.LENGTH),
	CYL_RADIUS_ALLOWED_MIN(ValueKind.LENGTH),
	CYL_ENABLE_RADIUS_CONSTRAINT(ValueKind.FLAG),
	SPHERE_RADIUS_ALLOWED_MAX(ValueKind.LENGTH),
	SPHERE_RADIUS_ALLOWED_MIN(ValueKind.LENGTH),
	SPHERE_ENABLE_RADIUS_CONSTRAINT(ValueKind.FLAG),
	RATIO_TOLERANCE_AXIS(ValueKind.SCALAR_GENERIC),
	SEARCH_HALF_THICK_DEFAULT(ValueKind.LENGTH),
	PRECISION_LOW_QUALITY(ValueKind.SCALAR_GENERIC),
	PRECISION_HIGH_QUALITY(ValueKind.SCALAR_GENERIC),
	PLANE_WITH_TEXTURE_HQ(ValueKind.FLAG);

	/** The keys of a group's settings ({@link ChangeEvent4#getSetting(Object)}): its document's path and type. */
	public static final String PATH = "path", TYPE = "type";
	/** The key of a record's value attribute ({@link DbRecord#get(String)}). */
	public static final String VALUE_KEY = "value";

	private final ColumnDescriptor descriptor;

	SettingKey(ValueKind kind) {
		this.descriptor = new ColumnDescriptor(kind);
	}

	@Override
	public String getName() {
		return name();
	}

	/** @return the setting itself, so that {@code column.getKey(SettingKey.class)} finds it */
	@Override
	public Object getKey() {
		return this;
	}

	@Override
	public ColumnDescriptor getDescriptor() {
		return descriptor;
	}
}
