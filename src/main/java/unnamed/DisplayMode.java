package unnamed;

/**
 * What the site views show: the whole site, or the local areas nearest to the site; the setting keeps its code.
 */
public enum DisplayMode {
	DEFAULT(0),
	DISPLAY_NEAREST_SITE_LOCAL_AREAS(1);

	private final int code;

	DisplayMode(int code) {
		this.code = code;
	}

	/** @return the number the setting stores */
	public int code() {
		return code;
	}
}
