package unnamed;

/**
 * The colour modes that the user can choose by name. A preset is only equal to itself.
 */
public final class ColorModePreset extends ColorMode {
	/** A light effect. */
	public static final ColorModePreset SMALL = new ColorModePreset("small", 5, 10, false);
	/** A medium effect. */
	public static final ColorModePreset MEDIUM = new ColorModePreset("medium", 15, 30, false);
	/** A strong effect. */
	public static final ColorModePreset POWERFUL = new ColorModePreset("powerful", 30, 60, false);
	/** All the presets. */
	static final ColorModePreset[] ALL = { SMALL, MEDIUM, POWERFUL };

	private final String name;

	private ColorModePreset(String name, int scale, int brightness, boolean inverted) {
		super(scale, brightness, inverted);
		this.name = name;
	}

	@Override
	public ColorMode snapshot() {
		return this;
	}

	@Override
	public String toString() {
		return Messages.get("effect.color." + name);
	}
}
