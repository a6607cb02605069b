package unnamed;

import geometry.ClickPoint;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.jogamp.vecmath.Matrix4f;
import org.jogamp.vecmath.Point2d;

/**
 * An element of a time line (such as an {@link Account}): a named row that runs from a start to an
 * end time inside its event, placed by a transform relative to that event. An entity may wait for
 * others (its child queue: it starts when the last of them ends) and hold others back (its block
 * queue). It keeps the warnings found when its times are checked.
 */
public class Entity {
	/** The row height, header width and icon size rows are drawn with when none are given. */
	private static final int ROW_HEIGHT = 40, HEADER_WIDTH = 200, ICON_SIZE = 24;

	protected String name;
	protected String kind;
	protected boolean enabled = true;
	/** Whether the entity changed since it was saved. */
	protected boolean dirty;
	/** The top of the entity's row on the time line, in pixels. */
	protected int y;
	/** The event the entity belongs to; null while it is in none. */
	protected Event2 container;
	protected Calendar startCalendar = Calendar.getInstance();
	protected Calendar endCalendar = Calendar.getInstance();
	private long duration;
	/** The transform relative to the container. */
	protected Matrix4f localMatrix;
	/** The container's transform followed by the local one. */
	protected Matrix4f cumulativeMatrix = MatrixUtil.newIdentityF();
	/** The entities this one waits for. */
	protected final List<Entity> childQueue = new ArrayList<>();
	/** The entities that wait for this one. */
	protected final List<Entity> blockQueue = new ArrayList<>();
	/** The warnings of the last check, by their kind. */
	protected final Problems warnings = new Problems();
	private final Bounds2 bounds;

	/**
	 * @param name   the entity's name
	 * @param bounds the size of its row, or null for the usual size
	 */
	public Entity(String name, Bounds2 bounds) {
		this.name = name;
		this.bounds = bounds != null ? bounds : new Bounds2(HEADER_WIDTH, ROW_HEIGHT, ICON_SIZE);
	}

	/**
	 * A copy of {@code source}: its name, kind, state, event, times and transforms.
	 *
	 * @param source the entity copied
	 * @param bounds the size of the new entity's row, or null for the usual size
	 */
	public Entity(Entity source, Bounds2 bounds) {
		this(source.name, bounds);
		kind = source.kind;
		enabled = source.enabled;
		dirty = source.dirty;
		y = source.y;
		container = source.container;
		startCalendar = (Calendar) source.startCalendar.clone();
		endCalendar = (Calendar) source.endCalendar.clone();
		duration = source.duration;
		localMatrix = source.localMatrix != null ? new Matrix4f(source.localMatrix) : null;
		cumulativeMatrix = new Matrix4f(source.cumulativeMatrix);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getKind() {
		return kind;
	}

	public void setKind(String kind) {
		this.kind = kind;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/** @return the size of the entity's row */
	public Bounds2 getBounds() {
		return bounds;
	}

	public Event2 getContainer() {
		return container;
	}

	public void setContainer(Event2 container) {
		this.container = container;
	}

	/** @return the outermost event the entity is in, or null when it is in none */
	public Event2 getRoot() {
		Event2 root = container;
		while (root != null && root.getParent() != null)
			root = root.getParent();
		return root;
	}

	/** Stores the top of the row; false when the row stays where it was. */
	public boolean setY(int y) {
		if (this.y == y)
			return false;
		this.y = y;
		return true;
	}

	public int getY() {
		return y;
	}

	public Calendar getStartTime() {
		return startCalendar;
	}

	/** @return the same as {@link #getStartTime()}: the time the entity is set at */
	public Calendar getCalendar() {
		return startCalendar;
	}

	private Book book;

	/** @return the log book the entity is recorded in, or null */
	public Book getBook() {
		return book;
	}

	public void setBook(Book book) {
		this.book = book;
	}

	public void setStartTime(Calendar start) {
		if (start != startCalendar)
			startCalendar.setTimeInMillis(start.getTimeInMillis());
	}

	public Calendar getEndTime() {
		return endCalendar;
	}

	public void setEndTime(Calendar end) {
		if (end != endCalendar)
			endCalendar.setTimeInMillis(end.getTimeInMillis());
	}

	/**
	 * @return when the entity may start: when the last of the entities it waits for ends, or the
	 *         start of its event's time line when it waits for none
	 */
	public Calendar getBaseTime() {
		Calendar base = null;
		for (Entity entity : childQueue)
			if (base == null || entity.getEndTime().after(base))
				base = entity.getEndTime();
		if (base == null && container != null && container.getTimeline() != null)
			base = container.getTimeline().getStart();
		if (base == null && container != null)
			base = container.getStartTime();
		return (Calendar) (base != null ? base : startCalendar).clone();
	}

	/** @return the time from the start to the end, in milliseconds, never less than 0 */
	public long computeDuration() {
		return Math.max(0, getEndTime().getTimeInMillis() - getStartTime().getTimeInMillis());
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public List<Entity> getChildQueue() {
		return childQueue;
	}

	public List<Entity> getBlockQueue() {
		return blockQueue;
	}

	/** Makes this entity wait for {@code entity}, once. */
	public void addChild(Entity entity) {
		if (!childQueue.contains(entity))
			childQueue.add(entity);
	}

	public void removeChild(Entity entity) {
		childQueue.remove(entity);
	}

	/** Records that {@code entity} waits for this one, once. */
	public void addBlock(Entity entity) {
		if (!blockQueue.contains(entity))
			blockQueue.add(entity);
	}

	public void removeBlock(Entity entity) {
		blockQueue.remove(entity);
	}

	public boolean hasErrors() {
		return !warnings.isEmpty();
	}

	/** @return the warnings of the last check of the times */
	public Problems getErrors() {
		return warnings;
	}

	/** @return the state of the entity in words: on or off, and whether it changed */
	public String getStateText() {
		return (enabled ? "enabled" : "disabled") + (dirty ? ", modified" : "");
	}

	/** @return the name of the kind of entity, as the debug text shows it */
	public String getTypeName() {
		return getClass().getSimpleName();
	}

	/** @return the menu entries of the entity for the menu {@code filter}; an entity has none of its own */
	public List<Event> findEvents(Filter filter) {
		return Collections.emptyList();
	}

	/**
	 * Draws the header of the entity's row (its name) and tests the click point against it.
	 *
	 * @return whether {@code clickPoint} lies on the header (only when {@code enableAction})
	 */
	public boolean drawHeader(boolean enableAction, ClickPoint clickPoint, Graphics2D g, Calendar viewStart, Scale scale,
			DrawContext context, int maxWidth) {
		boolean hit = Renderer.drawBox(enableAction, clickPoint, g, new Point2d(0, y), bounds.width, bounds.height,
				FillStyle.FILLED, Color.WHITE, Color.GRAY, null, new BasicStroke(1), null, null);
		if (enableAction && g != null) {
			Font font = g.getFont();
			float height = Renderer.measureText(g, String.valueOf(name), font);
			Renderer.drawText(g, String.valueOf(name), new Point2d(4, y + 0.5 * bounds.height + 0.5 * height), font, false,
					Color.BLACK, Color.BLACK, 1.0f, 0.5f, new AffineTransform());
		}
		if (hit)
			context.hovered = this;
		return hit;
	}

	/**
	 * Draws the entity's span on its row, from the start to the end time, and tests the click point
	 * against it.
	 *
	 * @return whether {@code clickPoint} lies on the span
	 */
	public boolean drawRow(boolean enableAction, ClickPoint clickPoint, Graphics2D g, Calendar viewStart, Scale scale,
			DrawContext context, int maxWidth) {
		double x0 = TimeMapper.toX(getStartTime(), viewStart, scale.factor, maxWidth);
		double x1 = TimeMapper.toX(getEndTime(), viewStart, scale.factor, maxWidth);
		if (x1 < x0)
			return false;
		boolean hit = Renderer.drawBox(enableAction, clickPoint, g, new Point2d(bounds.width + x0, y + 2), (int) (x1 - x0),
				bounds.height - 4, FillStyle.FILLED, Color.BLACK, enabled ? Color.BLUE : Color.GRAY, null,
				new BasicStroke(1), null, null);
		if (hit)
			context.hovered = this;
		return hit;
	}

	/** Writes the entity's settings when it changed; an entity has none of its own. */
	public boolean saveSettings(DataOutputStream out) {
		return false;
	}

	/** Writes the fields the legacy format starts an entity with: name, state and times. */
	public void writeLegacyFields(DataOutputStream out, String version, boolean isPartial, Path path)
			throws IOException {
		out.writeUTF(name != null ? name : "");
		out.writeBoolean(enabled);
		out.writeLong(startCalendar.getTimeInMillis());
		out.writeLong(endCalendar.getTimeInMillis());
	}

	/** Writes the entity: name, kind, state and times, as {@link #read} reads them. */
	public void write(DataOutputStream out, String version, boolean isPartial, Path path) {
		try {
			out.writeUTF(name != null ? name : "");
			out.writeUTF(kind != null ? kind : "");
			out.writeBoolean(enabled);
			out.writeLong(startCalendar.getTimeInMillis());
			out.writeLong(endCalendar.getTimeInMillis());
			out.writeLong(duration);
			dirty = false;
		} catch (IOException ex) {
			Log.logger.error("Cannot write " + name + ": " + ex);
		}
	}

	/** Reads what {@link #write} wrote; nothing when {@code in} is null. */
	public void read(DataInputStream in, String version) {
		if (in == null)
			return;
		try {
			name = in.readUTF();
			kind = in.readUTF();
			enabled = in.readBoolean();
			startCalendar.setTimeInMillis(in.readLong());
			endCalendar.setTimeInMillis(in.readLong());
			duration = in.readLong();
		} catch (IOException ex) {
			Log.logger.error("Cannot read an entity: " + ex);
		}
	}

	/** @return the entity's name, kind and times, for the log */
	public String toDebugString() {
		return getTypeName() + " " + name + " [" + startCalendar.getTime() + " - " + getEndTime().getTime() + "]";
	}

	@Override
	public String toString() {
		return String.valueOf(name);
	}

	/**
	 * The warnings of an entity: a message for each kind of problem, in the order found.
	 */
	public static class Problems {
		private final Map<String, String> messages = new LinkedHashMap<>();

		/** Records the message for a kind of problem, replacing an earlier one of that kind. */
		public void add(String key, String message) {
			messages.put(key, message);
		}

		public void clear() {
			messages.clear();
		}

		public boolean isEmpty() {
			return messages.isEmpty();
		}

		/**
		 * @param separator put between the messages
		 * @param withKeys  whether each message follows its kind
		 * @return the messages as one text
		 */
		public String format(String separator, boolean withKeys) {
			StringBuilder text = new StringBuilder();
			for (Map.Entry<String, String> entry : messages.entrySet()) {
				if (text.length() > 0)
					text.append(separator);
				if (withKeys)
					text.append(entry.getKey()).append(": ");
				text.append(entry.getValue());
			}
			return text.toString();
		}
	}
}
