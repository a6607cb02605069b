package unnamed;

/**
 * The band mode that holds the user's own values. Two of them are equal when their values are.
 */
public class DefaultGradientMode extends GradientMode {

	/** A mode with the effect panel's default values: 20 bands 50 wide, 1 apart. */
	public DefaultGradientMode() {
		this(20, 50, 1);
	}

	public DefaultGradientMode(int count, int width, int spacing) {
		super(count, width, spacing);
	}

	@Override
	public GradientMode snapshot() {
		for (GradientModePreset preset : GradientModePreset.ALL)
			if (preset.sameValues(this))
				return preset;
		return new DefaultGradientMode(count, width, spacing);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof DefaultGradientMode && sameValues((GradientMode) o);
	}

	@Override
	public int hashCode() {
		return (count * 31 + width) * 31 + spacing;
	}

	@Override
	public String toString() {
		return Messages.get("effect.custom");
	}
}
