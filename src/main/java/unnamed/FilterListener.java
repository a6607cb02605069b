package unnamed;

import java.util.EventListener;

/**
 * Told by a {@link FilterPanel} when its filter changed or was cleared.
 */
public interface FilterListener extends EventListener {
	void onChanged(FilterEvent event);

	void onCleared(FilterEvent event);
}
