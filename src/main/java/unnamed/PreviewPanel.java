package unnamed;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The preview tab of the main window: the tasks of the event the store plays, one a line.
 */
@SuppressWarnings("serial")
public class PreviewPanel extends JPanel {
	private static final int LINE_HEIGHT = 20;

	private final MainWindow3 owner;
	private Event2 event;
	private JScrollPane scrollPane;

	/**
	 * @param owner the main window
	 * @param event the event shown; null for the one the store plays
	 */
	public PreviewPanel(MainWindow3 owner, Event2 event) {
		this.owner = owner;
		this.event = event;
		setBackground(Color.WHITE);
	}

	public void setEvent(Event2 event) {
		this.event = event;
		repaint();
	}

	/** @return the event shown: the one set, else the one the store plays, else none */
	public Event2 getEvent() {
		if (event != null)
			return event;
		ItemStore store = owner != null ? owner.getController() : null;
		return store != null ? store.getActiveEvent() : null;
	}

	public void setScrollPane(JScrollPane scrollPane) {
		this.scrollPane = scrollPane;
	}

	public JScrollPane getScrollPane() {
		return scrollPane;
	}

	/** @return the height the lines need */
	public int getPreviewHeight() {
		Event2 shown = getEvent();
		return LINE_HEIGHT * (1 + (shown != null ? shown.getTasks().size() : 0));
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		Event2 shown = getEvent();
		if (shown == null)
			return;
		g.setColor(Color.BLACK);
		int y = LINE_HEIGHT;
		for (Task task : shown.getTasks()) {
			g.drawString(String.valueOf(task.getName()), 8, y);
			y += LINE_HEIGHT;
		}
	}
}
