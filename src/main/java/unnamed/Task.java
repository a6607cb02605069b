package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.util.Calendar;

import org.jogamp.vecmath.Matrix4d;

import geometry.ClickPoint;
import geometry.Matrix4;

/**
 * A task of a scheduled {@link Event2}: it works on one item, keyed as the item is, from a start
 * to an end date.
 */
public class Task {
	private final Event2 owner;
	private Project project;
	private String key;
	private Event2 event;
	private Group path;
	private Calendar startDate;
	private Calendar endDate;
	private boolean overlapping;
	private int y;
	/** The height of a row of a time line, and the margin of a range within it. */
	private static final int ROW_HEIGHT = 24, RANGE_MARGIN = 4;

	/**
	 * Binds a curve to a transform while it is edited: the curve is shown with {@code matrix}, kept in its
	 * properties under {@link CurveResource#TRANSFORM}; without a matrix it takes back the transform that
	 * {@code properties} held (none when they held none).
	 *
	 * @param curve      the curve; nothing happens when it is null
	 * @param matrix     the transform to show it with, or null
	 * @param properties the curve's properties as they were before the editing
	 */
	public static void bind(CurveResource curve, Matrix4d matrix, PropertyMap properties) {
		if (curve == null)
			return;
		Object before = properties != null ? properties.get(CurveResource.TRANSFORM) : null;
		curve.setProperty(CurveResource.TRANSFORM, matrix != null ? new Matrix4(matrix) : before, false);
	}

	/** @param owner the event the task was made for */
	public Task(Event2 owner) {
		this.owner = owner;
		this.event = owner;
	}

	public Event2 getOwner() {
		return owner;
	}

	/** @return the item the task works on */
	public Project getProject() {
		return project;
	}

	public void setProject(Project project) {
		this.project = project;
	}

	/** @return the same as {@link #getProject()} */
	public Project getTarget() {
		return project;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public Event2 getEvent() {
		return event;
	}

	public void setEvent(Event2 event) {
		this.event = event;
	}

	/** @return the group the task follows, or null */
	public Group getPath() {
		return path;
	}

	public void setPath(Group path) {
		this.path = path;
	}

	/** @return the name of the task: that of its item */
	public String getName() {
		return project != null ? project.getName() : key;
	}

	public Calendar getStartDate() {
		return startDate;
	}

	public void setStartDate(Calendar startDate) {
		this.startDate = startDate;
	}

	public Calendar getEndDate() {
		return endDate;
	}

	public void setEndDate(Calendar endDate) {
		this.endDate = endDate;
	}

	public boolean isOverlapping() {
		return overlapping;
	}

	public void setOverlapping(boolean overlapping) {
		this.overlapping = overlapping;
	}

	/** @return the top of the task's row on a time line */
	public int getY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
	}

	/**
	 * Draws a range of the task, such as the time it overlaps others in a group, on the task's row of
	 * a time line, highlighted when the group is selected.
	 *
	 * @param hitTest   whether to test the point against the range
	 * @param point     the point clicked, may be null
	 * @param g         where to draw, may be null when only testing
	 * @param group     the group the range belongs to
	 * @param context   the drawing pass, with the selected groups
	 * @param viewStart the first time shown
	 * @param scale     pixels per millisecond
	 * @param width     the width of the time line
	 * @param min       the start of the range
	 * @param max       the end of the range
	 * @return whether the point lies on the range
	 */
	public boolean drawRange(boolean hitTest, ClickPoint point, Graphics2D g, Object group, DrawContext context,
			Calendar viewStart, Scale scale, int width, Calendar min, Calendar max) {
		if (min == null || max == null || viewStart == null)
			return false;
		boolean selected = context.selectedGroups != null && context.selectedGroups.contains(group);
		int x0 = toX(min, viewStart, scale.factor, width);
		int x1 = toX(max, viewStart, scale.factor, width);
		if (x1 < x0)
			return false;
		int top = y + RANGE_MARGIN;
		int height = ROW_HEIGHT - 2 * RANGE_MARGIN;
		if (g != null) {
			g.setColor(selected ? new Color(250, 150, 0) : new Color(200, 100, 0));
			g.setStroke(new BasicStroke(selected ? 3 : 1));
			g.drawRect(x0, top, x1 - x0, height);
		}
		return hitTest && point != null && point.x >= x0 && point.x <= x1 && point.y >= top && point.y <= top + height;
	}

	private static int toX(Calendar time, Calendar viewStart, double factor, int width) {
		double x = (time.getTimeInMillis() - viewStart.getTimeInMillis()) * factor;
		return (int) Math.max(0, Math.min(width, x));
	}

	@Override
	public String toString() {
		return String.valueOf(getName());
	}
}
