package unnamed;

/**
 * An item drawn as a curve in the scene; it belongs to an entry whose resource it is built
 * against.
 */
public class CurveResource extends Project {

	public CurveResource(String name) {
		super(name);
	}
}
