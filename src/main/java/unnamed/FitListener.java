package unnamed;

import java.util.Set;

import bibliothek.gui.Dockable;
import bibliothek.gui.dock.action.SelectableDockAction;
import bibliothek.gui.dock.event.SelectableDockActionListener;

/**
 * Applies the check action for fitting to the window of a {@link PovDockable} to its view when the user switches it (not while
 * the dockable itself brings its actions up to date).
 */
public class FitListener implements SelectableDockActionListener {
	private final PovDockable dockable;

	/** @param dockable the dockable whose fitting to the window action is heard */
	public FitListener(PovDockable dockable) {
		this.dockable = dockable;
	}

	@Override
	public void selectedChanged(SelectableDockAction action, Set<Dockable> dockables) {
		if (!dockable.updatingFlag && dockable.fitAction != null)
			dockable.setFitMode(!dockable.fitAction.isSelected());
	}
}
