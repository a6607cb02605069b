package unnamed;

import java.awt.Component;
import java.util.List;

import javax.swing.AbstractButton;

/**
 * A notification the program shows the user in its notification list: a titled panel with a list of items
 * that can be expanded, shown either hovering over the window or in the list.
 */
public interface Notification {

	/** How a notification is shown. */
	enum DisplayMode {
		/** Hovering over the program's window, for a short while. */
		HOVER,
		/** As an entry of the notification list. */
		LIST
	}

	/** The kind of a notification, that groups notifications of one source. */
	interface KindType {
		/** @return the name of the kind */
		String name();
	}

	/** The kinds of notification the program shows. */
	enum Kind implements KindType {
		/** A message of a subscribed service. */
		SUBSCRIPTIONNOTIFICATION
	}

	void setTitle(String title);

	String getTitle();

	/** Sets a named attribute that the notification may show. */
	void setAttribute(String name, String value);

	/** Takes a value the notification's source sends. */
	void receive(String value);

	/** Handles a value sent to the notification: it is added to its items and the notification is shown again. */
	default void handle(String value) {
		if (value == null)
			return;
		addItem(value);
		refresh();
	}

	/** Sets the notification's place in the list. */
	void setIndex(int index);

	int getIndex();

	KindType getKind();

	/** @return the component that shows the notification in the given mode */
	Component render(DisplayMode displayMode);

	/** Shows the notification again after a change. */
	void refresh();

	/** @return the button that expands or collapses the notification */
	AbstractButton getExpandButton();

	List<String> getItems();

	void addItem(String value);

	void addItems(String[] values);

	void removeItems(String[] values);

	void removeItem(String value);

	/** Takes the notification off the list. */
	void close();

	/** @return the report the notification stands for, or null */
	ReadOptions getReadOptions();
}
