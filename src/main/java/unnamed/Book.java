package unnamed;

import java.util.Calendar;

/**
 * A log book of the project: a named record, switched on or off, with the time it was last
 * brought up to date.
 */
public class Book implements TableItem {
	private String name;
	private boolean enabled = true;
	private final Calendar calendar = Calendar.getInstance();
	private final PropertyMap properties = new PropertyMap();

	public Book(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/** @return when the book was last brought up to date */
	public Calendar getCalendar() {
		return calendar;
	}

	@Override
	public PropertyMap getProperties() {
		return properties;
	}

	/**
	 * Brings the book up to date.
	 *
	 * @param time  the time it is brought up to; null for now
	 * @param force whether to do so even when it is switched off
	 */
	public void refresh(Calendar time, boolean force) {
		if (!enabled && !force)
			return;
		calendar.setTimeInMillis(time != null ? time.getTimeInMillis() : System.currentTimeMillis());
	}

	@Override
	public String toString() {
		return name;
	}
}
