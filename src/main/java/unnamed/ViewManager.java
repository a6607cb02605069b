package unnamed;

import java.awt.Component;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.Timer;

/**
 * Refreshes the main window's views at an interval: it repaints each view registered with it
 * while it runs. The labels and tool tips of its buttons are given when it is made.
 */
public class ViewManager {
	private final Map<String, String> buttonLabels;
	private final Map<String, String> tooltips;
	private final List<Object> views = new CopyOnWriteArrayList<>();
	private final List<Event2> events = new CopyOnWriteArrayList<>();
	private final Timer timer;
	private int interval = 1;
	private TimeUnit unit = TimeUnit.MILLISECONDS;
	private int topMargin;
	private int leftMargin;
	private double zoom = 1.0;
	private IntervalFrame dialog;
	private Event2 event;
	private long origin;
	private long offset;
	private double scale = 1.0;
	private int direction;

	/**
	 * @param refreshMillis the interval, in milliseconds
	 * @param buttonLabels  the labels of the buttons, by their names
	 * @param tooltips      the tool tips of the buttons, by their names
	 */
	public ViewManager(long refreshMillis, Map<String, String> buttonLabels, Map<String, String> tooltips) {
		this.buttonLabels = buttonLabels != null ? buttonLabels : new HashMap<>();
		this.tooltips = tooltips != null ? tooltips : new HashMap<>();
		this.interval = (int) Math.max(1, refreshMillis);
		this.timer = new Timer(interval, e -> {
			advance();
			refreshViews();
		});
	}

	/** Sets the margins and zoom the views are drawn with. */
	public void addView(int top, int left, double zoomFactor) {
		this.topMargin = top;
		this.leftMargin = left;
		this.zoom = zoomFactor;
	}

	/** Registers a view, once, and starts refreshing. */
	public void addView(Object view) {
		if (view == null || views.contains(view))
			return;
		views.add(view);
		if (!timer.isRunning())
			timer.start();
	}

	public void removeView(Object view) {
		views.remove(view);
		if (views.isEmpty())
			timer.stop();
	}

	/** Repaints the views that are components. */
	public void refreshViews() {
		for (Object view : views)
			if (view instanceof Component)
				((Component) view).repaint();
	}

	/** @return whether the views are not being refreshed */
	public boolean isIdle() {
		return !timer.isRunning();
	}

	/** @return whether the views are being refreshed */
	public boolean isEnabled() {
		return !isIdle();
	}

	public void stop() {
		timer.stop();
	}

	/** Starts refreshing the views again. */
	public void start() {
		if (!timer.isRunning())
			timer.start();
	}

	/**
	 * Plays the time line: at each refresh the views move on by the interval.
	 *
	 * @param direction 1 forward, -1 backward, 0 to stand still
	 */
	public void setDirection(int direction) {
		this.direction = Integer.signum(direction);
	}

	public int getDirection() {
		return direction;
	}

	private void advance() {
		if (direction != 0)
			offset += direction * getIntervalMillis();
	}

	/** @return the time the views are at: the origin of the time line and the offset from it */
	public Calendar getCurrent() {
		Calendar current = Calendar.getInstance();
		current.setTimeInMillis(origin + offset);
		return current;
	}

	/** Moves the views to a time, keeping the origin of the time line. */
	public void setCurrent(Date time) {
		if (time != null)
			offset = time.getTime() - origin;
	}

	/** Sets the interval, in the current unit. */
	public void setInterval(int amount) {
		this.interval = Math.max(1, amount);
		applyDelay();
	}

	/** Sets the unit of the interval. */
	public void setTimeUnit(TimeUnit unit) {
		this.unit = unit != null ? unit : TimeUnit.MILLISECONDS;
		applyDelay();
	}

	private void applyDelay() {
		long millis = unit.toMillis(interval);
		int delay = (int) Math.min(Integer.MAX_VALUE, millis);
		timer.setDelay(delay);
		timer.setInitialDelay(delay);
	}

	/** @return the interval, in milliseconds */
	public long getIntervalMillis() {
		return unit.toMillis(interval);
	}

	public int getTopMargin() {
		return topMargin;
	}

	public int getLeftMargin() {
		return leftMargin;
	}

	public double getZoom() {
		return zoom;
	}

	public Map<String, String> getButtonLabels() {
		return buttonLabels;
	}

	public Map<String, String> getTooltips() {
		return tooltips;
	}

	/** Follows an event: its tasks are shown by the views. */
	public void addEvent(Event2 event) {
		if (event != null && !events.contains(event))
			events.add(event);
	}

	/** Stops following an event. */
	public void removeEvent(Event2 event) {
		events.remove(event);
	}

	public List<Event2> getEvents() {
		return events;
	}

	/** Sets the event the views follow; null for none. */
	public void setEvent(Event2 event) {
		this.event = event;
		addEvent(event);
	}

	public Event2 getEvent() {
		return event;
	}

	/**
	 * Sets where on the time line the views are.
	 *
	 * @param origin the time the line starts at, in milliseconds
	 * @param offset how far from it the views are, in milliseconds
	 * @param scale  how many pixels a millisecond takes
	 */
	public void setPosition(long origin, long offset, double scale) {
		this.origin = origin;
		this.offset = offset;
		this.scale = scale;
	}

	/**
	 * Sets the event the views follow and where on the time line they are.
	 *
	 * @param event  the event
	 * @param follow whether the views follow it from now on
	 */
	public void setEventPosition(Event2 event, boolean follow, long origin, long offset, double scale) {
		if (follow)
			setEvent(event);
		setPosition(origin, offset, scale);
	}

	public long getOrigin() {
		return origin;
	}

	public long getOffset() {
		return offset;
	}

	public double getScale() {
		return scale;
	}

	/** Stops following any event. */
	public void clear() {
		events.clear();
		event = null;
	}

	/** @return the window that sets the interval and plays the time line, made when first asked for */
	public IntervalFrame getDialog() {
		if (dialog == null)
			dialog = new IntervalFrame(this, null, buttonLabels, tooltips);
		return dialog;
	}

	/** Hides the dialog of the manager. */
	public void closeDialog() {
		if (dialog != null)
			dialog.setVisible(false);
	}
}
