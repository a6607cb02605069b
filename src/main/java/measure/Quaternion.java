package measure;

/**
 * A turn as a quaternion (x, y, z, w), as the measurement files store a pose's rotation: the same thing as
 * {@link geometry.Quaternion} under the name the measurement readers use.
 */
public class Quaternion extends geometry.Quaternion {

	private static final long serialVersionUID = 1L;

	/** The quaternion (x, y, z, w), normalized. */
	public Quaternion(double x, double y, double z, double w) {
		super(x, y, z, w);
	}
}
