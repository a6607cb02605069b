package unnamed;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Point3f;
import org.jogamp.vecmath.Tuple3f;

import measure.Angle;
import measure.Matrix;

/**
 * A line object of the project: a run of points (closed or not) with a thickness, such as a pipe,
 * placed in its group ({@link ChangeEvent4}) under the placement of a {@link ConfigSnapshot}.
 */
public class Unit2 extends ChangeEvent2 implements ChangeHandler {
	private final List<Point3f> points = new ArrayList<>();
	private final boolean closed;
	private final float radius;
	private ChangeEvent4 parent;
	private ConfigSnapshot config = new ConfigSnapshot();
	private boolean active = true;
	private boolean selected;

	/**
	 * @param name   the object's name
	 * @param points its points, in its own placement
	 * @param closed whether the last point joins the first
	 * @param radius half its thickness
	 */
	public Unit2(String name, List<? extends Tuple3f> points, boolean closed, float radius) {
		setName(name);
		for (Tuple3f point : points)
			this.points.add(new Point3f(point));
		this.closed = closed;
		this.radius = radius;
	}

	/** @return the group the object is in, or null */
	public ChangeEvent4 getParent() {
		return parent;
	}

	public void setParent(ChangeEvent4 parent) {
		this.parent = parent;
	}

	/** @return the settings whose placement the points are given in */
	public ConfigSnapshot getConfig() {
		return config;
	}

	public void setConfig(ConfigSnapshot config) {
		this.config = config;
	}

	/** @return whether the object takes part (inactive ones are left out of the exports) */
	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	/** @return whether the last point joins the first */
	public boolean isClosed() {
		return closed;
	}

	/**
	 * @param placed whether the points are wanted under the config's placement (else as given)
	 * @return the points
	 */
	public List<Tuple3f> getPoints(boolean placed) {
		List<Tuple3f> result = new ArrayList<>(points.size());
		Matrix4d placement = placed ? config.getTransform(false) : null;
		for (Point3f point : points) {
			Point3f copy = new Point3f(point);
			if (placement != null)
				placement.transform(copy);
			result.add(copy);
		}
		return Collections.unmodifiableList(result);
	}

	/** @return half the thickness, scaled by the config's placement when {@code placed} */
	public float getThickness(boolean placed) {
		return placed ? (float) (radius * config.getTransform(false).getScale()) : radius;
	}

	/** @return the object's thickness measure as given ({@link #getThickness(boolean)} unplaced), that a detection reports */
	public double getAmount() {
		return getThickness(false);
	}

	/** @return the number of the object's points (its segments are one fewer) */
	public int getLevel() {
		return points.size();
	}

	/** @return the object's note (its comments) */
	public String getNote() {
		return getComments();
	}

	@Override
	public String getLabel() {
		return getName();
	}

	@Override
	public boolean isSelected() {
		return selected;
	}

	@Override
	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	/** Adds the object's line and, when {@code detailed}, a line for each of its points. */
	@Override
	public void appendLines(List<String> lines, int depth, ChangeHandler root, Matrix matrix, String indent,
			boolean detailed) {
		ChangeHandler.super.appendLines(lines, depth, root, matrix, indent, detailed);
		if (detailed)
			for (Tuple3f point : points)
				lines.add(indent.repeat(depth + 1) + ReportExporter.formatPoint(new Angle(point), config, matrix, null));
	}

	@Override
	public List<String> getSortKey() {
		List<String> columns = new ArrayList<>(super.getSortKey());
		columns.add("closed");
		columns.add("radius");
		columns.add("points");
		return columns;
	}

	@Override
	public void writeDetails(BufferedWriter writer) throws IOException {
		StringBuilder text = new StringBuilder();
		for (Tuple3f point : points)
			text.append(text.length() == 0 ? "" : " ").append(point.x).append(',').append(point.y).append(',').append(point.z);
		writer.write(detailsRow() + '\t' + closed + '\t' + radius + '\t' + text);
		writer.newLine();
	}

	/** Writes the object's record, then the number of its points and each point moved by {@code matrix}. */
	@Override
	public void writeTo(ExportWriter out, Matrix matrix) throws IOException {
		super.writeTo(out, matrix);
		out.writeInt(points.size());
		for (Point3f point : points)
			out.writePoint(MatrixFactory2.transform(new Angle(point), matrix));
	}
}
