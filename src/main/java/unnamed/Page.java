package unnamed;

import java.io.IOException;

import org.jogamp.vecmath.Quat4d;
import org.jogamp.vecmath.Vector3d;
import org.w3c.dom.Element;

import measure.Matrix;
import measure.RotationData;

/**
 * A scan of a measurement file: its point series (see {@link Series}), its name, its pose (where the scanner
 * stood and how it was turned) and, for a gridded scan, the size of its row/column grid.
 */
public class Page extends Series {
	/** the scan's name */
	public final String name;
	/** the template part of the name (empty when none) */
	public final String template;
	/** where the scanner stood */
	public final Vector3d origin = new Vector3d();
	/** how the scanner was turned */
	public final RotationData orientation = new RotationData();

	/** the names of the record fields */
	public final String xKey = "cartesianX", yKey = "cartesianY", zKey = "cartesianZ", intensityKey = "intensity",
			redKey = "colorRed", greenKey = "colorGreen", blueKey = "colorBlue", rowKey = "rowIndex",
			colKey = "columnIndex";

	private int width;
	private int height;

	/**
	 * The scan {@code scan} whose point series is {@code points}, named {@code name}.
	 */
	public Page(MeasurementFile source, Element points, Element scan, String name, String template)
			throws IOException {
		super(source, points);
		this.name = name;
		this.template = template;
		orientation.setIdentity();
		Element pose = child(scan, "pose");
		Element rotation = child(pose, "rotation");
		if (rotation != null) {
			Quat4d q = new Quat4d(value(rotation, "x", 0), value(rotation, "y", 0), value(rotation, "z", 0),
					value(rotation, "w", 1));
			q.normalize();
			orientation.set(q);
		}
		Element translation = child(pose, "translation");
		if (translation != null)
			origin.set(value(translation, "x", 0), value(translation, "y", 0), value(translation, "z", 0));
		Element bounds = child(scan, "indexBounds");
		if (bounds != null) {
			height = (int) (value(bounds, "rowMaximum", -1) - value(bounds, "rowMinimum", 0) + 1);
			width = (int) (value(bounds, "columnMaximum", -1) - value(bounds, "columnMinimum", 0) + 1);
		} else if (hasAttribute(rowKey) && hasAttribute(colKey)) {
			height = (int) (getField(rowKey).maximum - getField(rowKey).minimum + 1);
			width = (int) (getField(colKey).maximum - getField(colKey).minimum + 1);
		}
	}

	private static double value(Element parent, String name, double fallback) {
		Element e = child(parent, name);
		return e == null ? fallback : new Attribute(e).asDouble();
	}

	/** @return the scan's pose: its rotation and, as translation, its origin */
	public Matrix getOrientation() {
		Matrix m = new Matrix();
		m.set(orientation, origin, 1.0);
		return m;
	}

	/** @return whether the records lie on a row/column grid, so that they make an image */
	public boolean hasPixels() {
		return hasAttribute(rowKey) && hasAttribute(colKey) && width > 0 && height > 0;
	}

	/** @return the columns of the grid */
	public int getWidth() {
		return width;
	}

	/** @return the rows of the grid */
	public int getHeight() {
		return height;
	}
}
