package unnamed;

/**
 * The colour mode that holds the user's own values. Two of them are equal when their values are.
 */
public class DefaultColorMode extends ColorMode {

	/** A mode with the values of the panel's sliders at rest. */
	public DefaultColorMode() {
		this(2, 0, false);
	}

	public DefaultColorMode(int scale, int brightness, boolean inverted) {
		super(scale, brightness, inverted);
	}

	@Override
	public ColorMode snapshot() {
		for (ColorModePreset preset : ColorModePreset.ALL)
			if (preset.sameValues(this))
				return preset;
		return new DefaultColorMode(scale, brightness, inverted);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof DefaultColorMode && sameValues((ColorMode) o);
	}

	@Override
	public int hashCode() {
		return (scale * 31 + brightness) * 2 + (inverted ? 1 : 0);
	}

	@Override
	public String toString() {
		return Messages.get("effect.custom");
	}
}
