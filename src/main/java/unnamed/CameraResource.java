package unnamed;

/**
 * A curve that is a camera's path.
 */
public class CameraResource extends CurveResource {

	public CameraResource(String name) {
		super(name);
	}
}
