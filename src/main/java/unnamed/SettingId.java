package unnamed;

/**
 * The settings of the shape fitting that the fitting settings ({@link SettingsStore}) let edit, with the kind of
 * their values (lengths in metres, switches or plain numbers).
 */
public enum SettingId implements LinkTarget {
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

	private final ColumnDescriptor descriptor;

	SettingId(ValueKind kind) {
		descriptor = new ColumnDescriptor(kind);
	}

	@Override
	public ColumnDescriptor getDescriptor() {
		return descriptor;
	}
}
