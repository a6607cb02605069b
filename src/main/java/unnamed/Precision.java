package unnamed;

/**
 * The quality level at which textures and the scene are drawn (the options' quality, the quality settings'
 * texture level), from none to high. Each level names the patch sizes that it draws with.
 */
public enum Precision {
	NONE(PatchOrigin.ORIG, PatchOrigin.ORIG),
	MEDIUM(PatchOrigin.Y, PatchOrigin.Y),
	HIGH(PatchOrigin.Y, PatchOrigin.Z);

	private final PatchOrigin origin;
	private final PatchOrigin variant;

	Precision(PatchOrigin origin, PatchOrigin variant) {
		this.origin = origin;
		this.variant = variant;
	}

	/** @return the patches the level starts from: {@link PatchOrigin#ORIG} when it draws the original pictures */
	public PatchOrigin getOrigin() {
		return origin;
	}

	/** @return the finest patches the level draws */
	public PatchOrigin getVariant() {
		return variant;
	}

	/** @return whether this is {@code level} */
	public boolean matches(Precision level) {
		return this == level;
	}

	/** @return whether this level is above {@code max}, so that {@code max} is to be used in its place */
	public boolean capBy(Precision max) {
		return max != null && ordinal() > max.ordinal();
	}

	/** @return the text that names the level to the user */
	public Messages label() {
		return new Messages("quality." + name().toLowerCase());
	}

	/** @return the level at {@code index} (a combo's selection), kept within the levels */
	public static Precision of(int index) {
		Precision[] levels = values();
		return levels[Math.max(0, Math.min(levels.length - 1, index))];
	}
}
