package unnamed;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Point3d;

import geometry.Matrix4;
import geometry.Point3;
import geometry.Vector3;
import math.Rotation;

/**
 * The record a {@link RecordEditorDialog} keeps of a curve: the transforms recorded for it (its rows), the
 * curve's properties when the record was made, and the transform that takes the curve's present placement
 * back to the one the rows were recorded in. Played, the record is an event whose task follows a group of
 * stops, one for each complete row.
 */
public class DataSet {
	private CurveResource curve;
	private PropertyMap properties = new PropertyMap();
	private List<DataRow> rows = new ArrayList<>();
	private Matrix4 transform;
	private Event2 event;

	public CurveResource getCurve() {
		return curve;
	}

	public void setCurve(CurveResource curve) {
		this.curve = curve;
	}

	/** @return the curve's properties as they were when they were set */
	public PropertyMap getProperties() {
		return properties;
	}

	/** Keeps a copy of {@code properties}: the curve's properties as they are now. */
	public void setProperties(PropertyMap properties) {
		this.properties = properties != null ? new PropertyMap(properties) : new PropertyMap();
	}

	/** @return the rows, in order */
	public List<DataRow> getRows() {
		return rows;
	}

	public void setRows(List<DataRow> rows) {
		this.rows = new ArrayList<>(rows);
	}

	public int getRowCount() {
		return rows.size();
	}

	/** @return the row at {@code index}, or null when there is none there */
	public DataRow getRow(int index) {
		return index >= 0 && index < rows.size() ? rows.get(index) : null;
	}

	public void addRow(DataRow row) {
		rows.add(row);
	}

	/** Puts {@code row} at {@code index} (at the end when the index is past it). */
	public void insertRow(int index, DataRow row) {
		rows.add(Math.max(0, Math.min(index, rows.size())), row);
	}

	/** Removes the row at {@code index}; nothing when there is none there. */
	public void removeRow(int index) {
		if (index >= 0 && index < rows.size())
			rows.remove(index);
	}

	/** @return where the row at {@code index} puts the curve ("x, y, z"), or "-" when it has no transform */
	public String getLabel(int index) {
		DataRow row = getRow(index);
		if (row == null || row.getMatrix() == null)
			return "-";
		Point3 p = positionOf(row);
		return String.format("%.3f, %.3f, %.3f", p.x, p.y, p.z);
	}

	/** Sets the transform from the curve's present placement back to the one the rows were recorded in. */
	public void setTransform(Matrix4d transform) {
		this.transform = transform != null ? new Matrix4(transform) : null;
	}

	/** @return that transform, or null when the curve was not moved since */
	public Matrix4 getTransform() {
		return transform;
	}

	/**
	 * @return the event that plays the record: its task follows a group with a stop for each complete row
	 *         that counts; made when first asked for
	 */
	public Event2 getEvent() {
		if (event == null) {
			event = new Event2(this);
			Group path = new Group(curve != null ? curve.getName() : "", null);
			int id = 0;
			for (DataRow row : rows) {
				if (!row.isActive() || !row.isComplete())
					continue;
				Rotation turn = new Rotation();
				row.getMatrix().computeBounds(null, turn, null, null);
				path.addEntry(id++, positionOf(row), (float) turn.z, null, null, 0L, "");
			}
			Task task = new Task(event);
			task.setPath(path);
			task.setProject(curve);
			event.addTask(task);
		}
		return event;
	}

	/** @return the event made by {@link #getEvent()}, or null when the record was not played */
	public Event2 getLinkedEvent() {
		return event;
	}

	/**
	 * Draws the rows' positions over a view of the curve, joined in their order; the selected row is filled.
	 *
	 * @param g        where to draw
	 * @param context  the view
	 * @param item     the item the view shows (not used to place the rows)
	 * @param selected the index of the selected row, -1 for none
	 */
	public void render(Graphics2D g, RenderContext context, ConstantResource item, int selected) {
		Point2D last = null;
		for (int i = 0; i < rows.size(); i++) {
			DataRow row = rows.get(i);
			if (row.getMatrix() == null)
				continue;
			Point2D p = context.toView(positionOf(row));
			g.setColor(row.isActive() ? Color.ORANGE : Color.GRAY);
			if (last != null)
				g.drawLine((int) last.getX(), (int) last.getY(), (int) p.getX(), (int) p.getY());
			int x = (int) p.getX() - 4, y = (int) p.getY() - 4;
			if (i == selected)
				g.fillOval(x, y, 9, 9);
			else
				g.drawOval(x, y, 9, 9);
			last = p;
		}
	}

	/** @return where the row puts the curve, taken back by the record's transform when there is one */
	private Point3 positionOf(DataRow row) {
		Vector3 t = new Vector3();
		row.getMatrix().computeBounds(t, null, null, null);
		Point3d p = new Point3d(t);
		if (transform != null)
			transform.transform(p);
		return new Point3(p.x, p.y, p.z);
	}
}
