package unnamed;

import measure.Angle;

import org.jogamp.vecmath.Tuple3d;

import geometry.Vector3;

/**
 * The coordinates the user reads values in: the scene's points are shown from a display origin, in a
 * display unit ({@link #getScale()} display units a metre). The workspace holds the one in use.
 */
public class Environment extends Item {
	private final Angle origin = new Angle();
	private double scale = 1.0;
	private ItemOrigin source = ItemOrigin.BUILT_IN;

	/** The scene's own coordinates: origin at zero, in metres. */
	public Environment() {
	}

	/**
	 * Coordinates that can be chosen as an item (the import dialog's coordinate types).
	 *
	 * @param origin   the scene point shown as the display origin, or null for zero
	 * @param scale    the display units a metre, or null for 1
	 * @param source   where the coordinates come from (defined by the user, ...), or null
	 * @param name     the name they are shown with
	 * @param settings the settings snapshot whose placement data given in these coordinates have, or null
	 */
	public Environment(Tuple3d origin, Double scale, ItemOrigin source, String name, ConfigSnapshot settings) {
		super(name);
		if (origin != null)
			setOrigin(origin);
		if (scale != null)
			setScale(scale);
		if (source != null)
			this.source = source;
		setConfigSnapshot(settings);
	}

	/** @return where the coordinates come from */
	public ItemOrigin getSource() {
		return source;
	}

	/** @return the environment of the workspace in use */
	public static Environment current() {
		Workspace workspace = Workspace.get();
		return workspace == null ? null : workspace.getEnvironment();
	}

	/** @return the scene point shown as the display origin */
	public Angle getOrigin() {
		return new Angle(origin);
	}

	public void setOrigin(Tuple3d origin) {
		this.origin.set(origin);
	}

	/** @return the display units a metre */
	public double getScale() {
		return scale;
	}

	public void setScale(double scale) {
		this.scale = scale;
	}

	/** @return the scene point {@code p} in display coordinates */
	public Angle toDisplay(Tuple3d p) {
		return new Angle((p.x - origin.x) * scale, (p.y - origin.y) * scale, (p.z - origin.z) * scale);
	}

	/** @return the scene direction {@code d} in display units (the origin plays no part) */
	public Vector3 toDisplay(Vector3 d) {
		return new Vector3(d.x * scale, d.y * scale, d.z * scale);
	}
}
