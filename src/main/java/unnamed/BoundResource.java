package unnamed;

/**
 * A curve bound to a source file that it is built from.
 */
public class BoundResource extends CurveResource {
	private final String source;

	/**
	 * @param name   the name of the curve
	 * @param source the file it is built from
	 */
	public BoundResource(String name, String source) {
		super(name);
		this.source = source;
	}

	/** @return the file the curve is built from */
	public String getSource() {
		return source;
	}
}
