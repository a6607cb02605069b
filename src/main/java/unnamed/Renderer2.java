package unnamed;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JPopupMenu;

/**
 * A window that has a context menu of its own: it gives the entries of the menu, and shows them where it
 * was clicked.
 */
public interface Renderer2 {

	/**
	 * @param filter the menu being opened, with the point clicked
	 * @return the entries of the menu, in order
	 */
	List<Event> getMenuItems(Filter filter);

	/** Shows the window's context menu at the point of {@code e}; nothing when it has no entries. */
	default void showContextMenu(MouseEvent e) {
		Component source = e.getComponent();
		List<Event> entries = getMenuItems(new Filter(source, this, e.getX(), e.getY()));
		if (entries == null || entries.isEmpty() || source == null)
			return;
		JPopupMenu menu = new JPopupMenu();
		for (Event entry : entries)
			menu.add(entry.toMenuItem());
		menu.show(source, e.getX(), e.getY());
	}
}
