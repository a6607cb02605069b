package unnamed;

import java.util.Set;

import bibliothek.gui.Dockable;
import bibliothek.gui.dock.action.SelectableDockAction;
import bibliothek.gui.dock.event.SelectableDockActionListener;

/**
 * Applies the check action for the lock of a {@link PovDockable} to its view when the user switches it (not while
 * the dockable itself brings its actions up to date).
 */
public class LockListener implements SelectableDockActionListener {
	private final PovDockable dockable;

	/** @param dockable the dockable whose the lock action is heard */
	public LockListener(PovDockable dockable) {
		this.dockable = dockable;
	}

	@Override
	public void selectedChanged(SelectableDockAction action, Set<Dockable> dockables) {
		if (!dockable.updatingFlag && dockable.lockAction != null)
			dockable.setLocked(dockable.lockAction.isSelected());
	}
}
