package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

/**
 * Holds what the view shows and how: the current item, the view mode (1 or 2) with the last
 * choice made in each mode, and tells its listeners when the view is to be refreshed.
 */
public class Controller {
	private Item2 currentItem;
	private int mode = 1;
	private int lastMode = 1;
	private int lastFlag = 1;
	private final boolean[] flags = { true, true, true, false, false, false };
	private final List<Runnable> refreshListeners = new ArrayList<>();
	private final List<BiConsumer<Integer, Item2>> itemActions = new ArrayList<>();

	/** @return the item the view shows, or null */
	public Item2 getCurrentItem() {
		return currentItem;
	}

	/** Shows {@code item} and refreshes the view. */
	public void setCurrentItem(Item2 item) {
		currentItem = item;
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

	/** Tells the listeners that the view is to show the current state. */
	public void refresh() {
		for (Runnable listener : new ArrayList<>(refreshListeners))
			listener.run();
	}
}
