package unnamed;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.Calendar;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The time line of the main window: a row for each task of the store, drawn as a bar from its
 * start to its end date, and a line at the time of the store's clock.
 */
@SuppressWarnings("serial")
public class TimeMapper extends JPanel {
	/** The first time shown, in milliseconds. */
	public static long visibleStart = System.currentTimeMillis() - 60_000L;
	/** The last time shown, in milliseconds. */
	public static long visibleEnd = visibleStart + 3_600_000L;
	/** Pixels per millisecond. */
	public static double timeScale = 1.0 / 1000.0;
	/** The height of a row. */
	public static int rowHeight = 24;
	/** The width of the column of the tasks' names. */
	public static int columnWidth = 120;
	/** The height of the header. */
	public static int headerHeight = 30;

	private final MainWindow3 owner;
	private final Calendar displayTime = Calendar.getInstance();
	private JScrollPane scrollPane;

	public TimeMapper(MainWindow3 owner) {
		this.owner = owner;
		setBackground(Color.WHITE);
	}

	/**
	 * @param time      the time
	 * @param viewStart the first time shown
	 * @param factor    pixels per millisecond
	 * @param maxWidth  the width of the time line
	 * @return where the time is on the time line, kept within it
	 */
	public static double toX(Calendar time, Calendar viewStart, double factor, double maxWidth) {
		if (time == null || viewStart == null)
			return 0;
		double x = (time.getTimeInMillis() - viewStart.getTimeInMillis()) * factor;
		return Math.max(0, Math.min(maxWidth, x));
	}

	/** @return the time shown by the line of the clock */
	public Calendar getDisplayTime() {
		return displayTime;
	}

	public void setScrollPane(JScrollPane scrollPane) {
		this.scrollPane = scrollPane;
	}

	public JScrollPane getScrollPane() {
		return scrollPane;
	}

	private List<Task> tasks() {
		ItemStore store = owner != null ? owner.getController() : null;
		return store != null ? store.getTasks() : List.of();
	}

	/** @return the height the rows need */
	public int getContentHeight() {
		return headerHeight + tasks().size() * rowHeight;
	}

	@Override
	protected void paintComponent(Graphics graphics) {
		super.paintComponent(graphics);
		Graphics2D g = (Graphics2D) graphics;
		int width = Math.max(0, getWidth() - columnWidth);
		Calendar start = Calendar.getInstance();
		start.setTimeInMillis(visibleStart);
		g.setColor(Color.GRAY);
		g.drawLine(0, headerHeight, getWidth(), headerHeight);
		int y = headerHeight;
		for (Task task : tasks()) {
			task.setY(y);
			g.setColor(Color.BLACK);
			g.drawString(String.valueOf(task.getName()), 4, y + rowHeight - 8);
			if (task.getStartDate() != null && task.getEndDate() != null) {
				int x0 = columnWidth + (int) toX(task.getStartDate(), start, timeScale, width);
				int x1 = columnWidth + (int) toX(task.getEndDate(), start, timeScale, width);
				g.setColor(task.isOverlapping() ? Color.ORANGE : new Color(90, 140, 200));
				g.fillRect(x0, y + 4, Math.max(1, x1 - x0), rowHeight - 8);
			}
			y += rowHeight;
		}
		int now = columnWidth + (int) toX(displayTime, start, timeScale, width);
		g.setColor(Color.RED);
		g.drawLine(now, 0, now, getHeight());
	}
}
