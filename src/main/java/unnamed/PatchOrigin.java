package unnamed;

/**
 * The pictures that patches are cut from: the original pictures, or pictures scaled to a patch height.
 */
public enum PatchOrigin {
	ORIG(0), X(512), Y(1024), Z(2048);

	private final int height;

	PatchOrigin(int height) {
		this.height = height;
	}

	/** @return the height in pixels of the pictures, 0 for the original ones */
	public int getHeight() {
		return height;
	}

	/** @return the smallest scaled patch size that holds a picture of {@code height} pixels, else the largest */
	public static PatchOrigin forHeight(int height) {
		for (PatchOrigin origin : values())
			if (origin != ORIG && height <= origin.height)
				return origin;
		return Z;
	}
}
