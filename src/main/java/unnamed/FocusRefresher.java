package unnamed;

import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

/**
 * Keeps a settings panel and the views in step through its focus: when the panel gains the focus its
 * controls are refreshed from the values in force (which may have changed elsewhere); when it loses it
 * the views are drawn again with what was set.
 */
public class FocusRefresher implements FocusListener {

	final Window owner;
	private final Runnable refreshViews;
	private final Runnable refreshControls;

	/**
	 * @param owner           the window of the panel
	 * @param refreshViews    draws the views again
	 * @param refreshControls sets the panel's controls from the values in force
	 */
	public FocusRefresher(Window owner, Runnable refreshViews, Runnable refreshControls) {
		this.owner = owner;
		this.refreshViews = refreshViews;
		this.refreshControls = refreshControls;
	}

	@Override
	public void focusGained(FocusEvent e) {
		refreshControls.run();
	}

	@Override
	public void focusLost(FocusEvent e) {
		refreshViews.run();
	}
}
