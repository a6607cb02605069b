package unnamed;

/**
 * The band modes that the user can choose by name. A preset is only equal to itself.
 */
public final class GradientModePreset extends GradientMode {
	/** Few wide bands. */
	public static final GradientModePreset SMALL = new GradientModePreset("small", 3, 5, 10);
	/** Some bands. */
	public static final GradientModePreset MEDIUM = new GradientModePreset("medium", 8, 10, 5);
	/** Many close bands. */
	public static final GradientModePreset POWERFUL = new GradientModePreset("powerful", 15, 20, 2);
	/** All the presets. */
	static final GradientModePreset[] ALL = { SMALL, MEDIUM, POWERFUL };

	private final String name;

	private GradientModePreset(String name, int count, int width, int spacing) {
		super(count, width, spacing);
		this.name = name;
	}

	@Override
	public GradientMode snapshot() {
		return this;
	}

	@Override
	public String toString() {
		return Messages.get("effect.gradient." + name);
	}
}
