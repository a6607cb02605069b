package unnamed;

import java.util.Set;

import bibliothek.gui.Dockable;
import bibliothek.gui.dock.action.SelectableDockAction;
import bibliothek.gui.dock.event.SelectableDockActionListener;

/**
 * Applies the check action for the grid of a {@link PovDockable} to its view when the user switches it (not while
 * the dockable itself brings its actions up to date).
 */
public class GridListener implements SelectableDockActionListener {
	private final PovDockable dockable;

	/** @param dockable the dockable whose the grid action is heard */
	public GridListener(PovDockable dockable) {
		this.dockable = dockable;
	}

	@Override
	public void selectedChanged(SelectableDockAction action, Set<Dockable> dockables) {
		if (!dockable.updatingFlag && dockable.gridAction != null)
			dockable.applyGridState(dockable.gridAction.isSelected());
	}
}
