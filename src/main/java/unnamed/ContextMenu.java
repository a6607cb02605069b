package unnamed;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * The context menu opened over a component for one item (a table row's item, a tree node): it holds
 * the entries that the component and the windows around it offer ({@link MenuProvider}) and shows
 * them where the mouse was pressed.
 */
public class ContextMenu {
	private final Component source;
	private final Object selectedItem;
	private final int x;
	private final int y;

	/**
	 * @param source       the component the menu is opened over
	 * @param selectedItem the item the menu is for
	 * @param x            where, in the component
	 * @param y            where, in the component
	 */
	public ContextMenu(Component source, Object selectedItem, int x, int y) {
		this.source = source;
		this.selectedItem = selectedItem;
		this.x = x;
		this.y = y;
	}

	/** @return the component the menu is opened over */
	public Component getSource() {
		return source;
	}

	/** @return the item the menu is for */
	public Object getSelectedItem() {
		return selectedItem;
	}

	/** @return the entries offered by the source and the containers around it, innermost first */
	public List<PluginMatch> getEntries() {
		List<PluginMatch> entries = new ArrayList<>();
		for (Component c = source; c != null; c = c.getParent()) {
			if (c instanceof MenuProvider) {
				List<PluginMatch> offered = ((MenuProvider) c).getMenuEntries(this);
				if (offered != null)
					entries.addAll(offered);
			}
		}
		return entries;
	}

	/** Shows the menu at the mouse position; nothing shows when no entry is offered or the source is not on screen. */
	public void show() {
		List<PluginMatch> entries = getEntries();
		if (entries.isEmpty() || source == null || !source.isShowing())
			return;
		JPopupMenu popup = new JPopupMenu();
		for (PluginMatch match : entries) {
			Object offer = match.getOffer();
			if (offer instanceof Action)
				popup.add(new JMenuItem((Action) offer));
			else if (offer instanceof Runnable) {
				JMenuItem item = new JMenuItem(match.getPlugin() != null ? match.getPlugin().getName() : String.valueOf(match.getTarget()));
				item.addActionListener(e -> ((Runnable) offer).run());
				popup.add(item);
			}
		}
		popup.show(source, x, y);
	}

	/** The same as {@link #show()}. */
	public void display() {
		show();
	}
}
