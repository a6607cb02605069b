package unnamed;

/**
 * The kind of a {@link CurveResource}, as a table shows it.
 */
public enum ResourceKind {
	/** a camera */
	CAMERA("Camera"),
	/** a curve built from a source file */
	BOUND("Bound curve"),
	/** any other curve */
	CURVE("Curve");

	private final String name;

	ResourceKind(String name) {
		this.name = name;
	}

	/** @return the name of the kind, as shown */
	public String getName() {
		return name;
	}

	/** @return the kind of {@code resource} */
	public static ResourceKind of(CurveResource resource) {
		if (resource instanceof Camera2)
			return CAMERA;
		if (resource instanceof BoundResource)
			return BOUND;
		return CURVE;
	}
}
