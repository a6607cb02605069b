package unnamed;

import java.awt.Component;
import java.util.List;

import javax.swing.JPopupMenu;

/**
 * The context menu of a selected item: opened at the point of a click on the table that shows
 * the item, it lists the entries that {@link MenuBuilder} makes for the item's kind.
 */
public class Filter {
	private final Component table;
	private final Object selection;
	private final int x;
	private final int y;

	/**
	 * @param table     the component clicked, that shows the item
	 * @param selection the item clicked
	 * @param x         where, in the component's coordinates
	 * @param y         where, in the component's coordinates
	 */
	public Filter(Component table, Object selection, int x, int y) {
		this.table = table;
		this.selection = selection;
		this.x = x;
		this.y = y;
	}

	/** @return the item the menu is for */
	public Object getSelection() {
		return selection;
	}

	/** @return the component the menu is shown on */
	public Component getTable() {
		return table;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	/** @return the entries for the item's kind, or null when there are none */
	public List<Event> getEntries() {
		AppContext context = AppContext.getInstance();
		if (context == null)
			return null;
		if (selection instanceof Group)
			return MenuBuilder.buildGroupMenu(this, context);
		if (selection instanceof Account)
			return MenuBuilder.buildAccountMenu(this, context);
		if (selection instanceof Book)
			return MenuBuilder.buildBookMenu(this, context);
		if (selection instanceof Entry)
			return MenuBuilder.buildEntryMenu(this, context);
		if (table instanceof LogTable)
			return MenuBuilder.buildLogMenu(this, context);
		return null;
	}

	/** Shows the menu at the point clicked; nothing when the item has no entries. */
	public void show() {
		List<Event> entries = getEntries();
		if (entries == null || entries.isEmpty() || table == null)
			return;
		JPopupMenu menu = new JPopupMenu();
		for (Event entry : entries)
			menu.add(entry.toMenuItem());
		menu.show(table, x, y);
	}
}
