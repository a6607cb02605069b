package unnamed;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

/**
 * The program's notification list: the panel that holds the {@link Notification}s in their order, shows
 * them again when one changes and takes them off when they are closed.
 */
public class NotificationHost {
	private final List<Notification> notifications = new ArrayList<>();
	private final JPanel panel = new JPanel();

	public NotificationHost() {
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
	}

	/** Adds a notification at the end of the list, shown as a list entry. */
	public void add(Notification notification) {
		if (notifications.contains(notification))
			return;
		notifications.add(notification);
		notification.setIndex(notifications.size() - 1);
		panel.add(notification.render(Notification.DisplayMode.LIST));
		refresh();
	}

	/** Lays the notification out again after it changed (it was expanded or collapsed). */
	public void update(Notification notification) {
		if (notification instanceof Component component) {
			component.invalidate();
			component.repaint();
		}
		refresh();
	}

	/** Takes a notification off the list; the others keep their order. */
	public void close(Notification notification) {
		int index = notifications.indexOf(notification);
		if (index < 0)
			return;
		notifications.remove(index);
		if (notification instanceof Component component)
			panel.remove(component);
		for (int i = index; i < notifications.size(); i++)
			notifications.get(i).setIndex(i);
		refresh();
	}

	/** @return a listener that adds the notification to the list (shows it in the list) when it fires */
	public ActionListener listenerFor(Notification notification) {
		return event -> {
			add(notification);
			update(notification);
		};
	}

	/** Shows the list again. */
	public void refresh() {
		panel.revalidate();
		panel.repaint();
	}

	/** @return the notifications, in their order */
	public List<Notification> getNotifications() {
		return new ArrayList<>(notifications);
	}

	/** @return the panel that shows the list */
	public JPanel getComponent() {
		return panel;
	}
}
