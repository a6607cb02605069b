package render;

/**
 * The size a picture is rendered at: the width of the output in pixels, from 2K to 8K.
 */
public enum Target {
	_2K(2048), _4K(4096), _8K(8192);

	private final int width;

	Target(int width) {
		this.width = width;
	}

	/** @return the width of the output in pixels */
	public int getWidth() {
		return width;
	}

	/** @return the name shown for the size ("2K" ...) */
	public String getLabel() {
		return name().substring(1);
	}

	/** @return the names shown for the sizes, in their order */
	public static String[] labels() {
		Target[] values = values();
		String[] labels = new String[values.length];
		for (int i = 0; i < values.length; i++)
			labels[i] = values[i].getLabel();
		return labels;
	}
}
