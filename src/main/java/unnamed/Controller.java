package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.function.BiConsumer;

import javax.swing.JPanel;

/**
 * The view of the current item: what it shows and how, the view mode (1 or 2) with the last
 * choice made in each mode, the view's flags and the item actions that the program hooks in. Tells
 * its listeners when the view is to be refreshed.
 */
public class Controller extends JPanel {

	private static final long serialVersionUID = 1L;

	private Item2 currentItem;
	private int mode = 1;
	private int lastMode = 1;
	private int lastFlag = 1;
	private final boolean[] flags = { true, true, true, false, false, false };
	private final List<Runnable> refreshListeners = new ArrayList<>();
	private final List<BiConsumer<Integer, Item2>> itemActions = new ArrayList<>();
	private final Set<Object> shownItems = new LinkedHashSet<>();
	private Document2 shownDocument;
	private boolean active = true;

	/** @return the item the view shows, or null */
	public Item2 getCurrentItem() {
		return currentItem;
	}

	/** Shows {@code item} and refreshes the view. */
	public void setCurrentItem(Item2 item) {
		currentItem = item;
		refresh();
	}

	/** @return the same as {@link #getCurrentItem()} */
	public Item2 getSelectedItem() {
		return currentItem;
	}

	/** @return whether the view is in use */
	public boolean isActive() {
		return active;
	}

	/** Puts the view in use or out of it; a view out of use is hidden. */
	public void setActive(boolean active) {
		this.active = active;
		setVisible(active);
	}

	/** @return the same as {@link #getMode()} */
	public int getViewMode() {
		return mode;
	}

	/**
	 * Shows {@code items} of {@code document}: the first that is an {@link Item2} becomes the
	 * current item.
	 * @param keepOthers whether the items shown before stay shown
	 */
	public void showItems(Set<?> items, Document2 document, boolean keepOthers) {
		if (!keepOthers)
			shownItems.clear();
		shownItems.addAll(items);
		shownDocument = document;
		Item2 first = null;
		for (Object item : items)
			if (item instanceof Item2) {
				first = (Item2) item;
				break;
			}
		setCurrentItem(first);
	}

	/** @return the items shown, in the order they were shown */
	public Set<Object> getShownItems() {
		return shownItems;
	}

	/** @return the document whose items are shown, or null */
	public Document2 getShownDocument() {
		return shownDocument;
	}

	/**
	 * Shows the current item anew.
	 * @param redraw whether its changes are shown: it then has none left to show
	 * @param reread whether its data was read anew: it is then up to date
	 */
	public void updateView(boolean redraw, boolean reread) {
		if (currentItem != null) {
			if (reread)
				currentItem.setUpToDate(true);
			if (redraw)
				currentItem.setDirty(false);
		}
		refresh();
	}

	/** @return the view mode: 1 or 2 */
	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	/** @return the choice last made in mode 1 */
	public int getLastMode() {
		return lastMode;
	}

	public void setLastMode(int lastMode) {
		this.lastMode = lastMode;
	}

	/** @return the choice last made in mode 2 */
	public int getLastFlag() {
		return lastFlag;
	}

	public void setLastFlag(int lastFlag) {
		this.lastFlag = lastFlag;
	}

	/** @return whether the view's flag {@code index} (0 to 5, flags A to F) is on */
	public boolean isFlag(int index) {
		return flags[index];
	}

	/** Turns the view's flag {@code index} (0 to 5, flags A to F) on or off. */
	public void setFlag(int index, boolean on) {
		flags[index] = on;
	}

	/** @return whether flag D is on */
	public boolean isFlagDEnabled() {
		return isFlag(3);
	}

	/** Has {@code handler} run the item actions: it is given the action's number and the current item. */
	public void addItemActionHandler(BiConsumer<Integer, Item2> handler) {
		itemActions.add(handler);
	}

	/** Runs item action {@code action} on the current item, when there is one. */
	public void runItemAction(int action) {
		if (currentItem == null)
			return;
		for (BiConsumer<Integer, Item2> handler : new ArrayList<>(itemActions))
			handler.accept(action, currentItem);
	}

	/** Runs {@code listener} each time the view is refreshed. */
	public void addRefreshListener(Runnable listener) {
		refreshListeners.add(listener);
	}

	/** Tells the listeners that the view is to show the current state, and repaints. */
	public void refresh() {
		for (Runnable listener : new ArrayList<>(refreshListeners))
			listener.run();
		repaint();
	}
}
