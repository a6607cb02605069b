package unnamed;

/** The image layers of a scan's tiles; {@link #TOTAL} stands for all of them together. */
public enum MetaKey {
	PRIMARY,
	SECONDARY,
	TERTIARY,
	TOTAL,
	/** The layer a point-of-view view ({@link PovView}) shows without its overlay. */
	DEFAULT,
	/** The overlay layer a point-of-view view draws over its image. */
	ENABLED;

	/** @return the overlay layer when {@code overlay}, else the layer without it */
	public MetaKey withState(boolean overlay) {
		return overlay ? ENABLED : DEFAULT;
	}

	/** @return the other of a view's two layers (with/without overlay); a scan layer stays as it is */
	public MetaKey toggled() {
		return this == ENABLED ? DEFAULT : this == DEFAULT ? ENABLED : this;
	}

	/** @return whether this is the overlay layer */
	public boolean isActive() {
		return this == ENABLED;
	}

	/** @return whether a view's switches do not apply: so for a scan's own layers */
	public boolean isDisabled() {
		return this != DEFAULT && this != ENABLED;
	}
}
