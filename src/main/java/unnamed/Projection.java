package unnamed;

/**
 * How a viewer's camera projects the scene onto the screen: {@link #PERSPECTIVE} (far things smaller) or
 * {@link #ORTHOGRAPHIC} (parallel, sizes kept).
 */
public class Projection {
	/** The perspective projection: far things are drawn smaller. */
	public static final Projection PERSPECTIVE = new Projection("perspective");
	/** The parallel projection: things keep their size at any distance. */
	public static final Projection ORTHOGRAPHIC = new Projection("orthographic");

	private final String name;

	protected Projection(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
