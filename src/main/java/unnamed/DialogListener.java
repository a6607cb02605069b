/*
 * Callbacks for listeners of an item store's time and items. Its 23 methods, two for the time and
 * twenty-one for item changes, each take an AttributeHolderAlpha event and have no default body,
 * so every implementation must define all of them, even with an empty body.
 */
package unnamed;

import java.util.EventListener;

/**
 * Listens to an {@link ItemStore}: to its time and to the changes of its items.
 */
public interface DialogListener extends EventListener {
	void onTimeChanged(AttributeHolderAlpha event);

	void onTimeReset(AttributeHolderAlpha event);

	/**
	 * Most item callbacks come in opposite pairs (created and deleted, hidden and shown, locked
	 * and unlocked, checked and unchecked).
	 */
	void onItemCreated(AttributeHolderAlpha event);

	void onItemDeleted(AttributeHolderAlpha event);

	void onItemSelected(AttributeHolderAlpha event);

	void onItemDeselected(AttributeHolderAlpha event);

	void onItemHidden(AttributeHolderAlpha event);

	void onItemShown(AttributeHolderAlpha event);

	void onItemEnabled(AttributeHolderAlpha event);

	void onItemDisabled(AttributeHolderAlpha event);

	void onItemLocked(AttributeHolderAlpha event);

	void onItemUnlocked(AttributeHolderAlpha event);

	void onItemRenamed(AttributeHolderAlpha event);

	void onItemCopied(AttributeHolderAlpha event);

	void onItemPasted(AttributeHolderAlpha event);

	void onItemCut(AttributeHolderAlpha event);

	void onItemMoved(AttributeHolderAlpha event);

	void onItemSaved(AttributeHolderAlpha event);

	void onItemLoaded(AttributeHolderAlpha event);

	void onItemClosed(AttributeHolderAlpha event);

	void onItemOpened(AttributeHolderAlpha event);

	void onItemChecked(AttributeHolderAlpha event);

	void onItemUnchecked(AttributeHolderAlpha event);
}
