package unnamed;

import java.util.EventListener;

/**
 * Callback interface for layout changes, the start and end of a change, and items added, removed
 * or updated. It extends EventListener so it fits standard listener lists.
 */
public interface DockListener extends EventListener {
	public void onLayoutChanged(NavigationEvent event);

	public void onBeginChange(AttributeBase event);

	public void onEndChange(AttributeBase event);

	public void onItemAdded(AttributeHolder event);

	public void onItemRemoved(AttributeHolder event);

	public void onItemUpdated(AttributeHolder event);
}
