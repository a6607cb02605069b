package unnamed;

import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

/**
 * Keeps a settings panel and the views in step through its focus: when the panel gains the focus its
 * controls are refreshed from the values in force (which may have changed elsewhere); when it loses it
 * the views are drawn again with what was set.
 */
public class FocusRefresher implements FocusListener, WindowFocusListener {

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

	/**
	 * Refreshes a whole window through its own focus (added as its window focus listener): laid out again when it
	 * gets the focus back, drawn again when it loses it.
	 * @param owner the window
	 */
	public FocusRefresher(Window owner) {
		this(owner, owner::repaint, owner::validate);
	}

	@Override
	public void windowGainedFocus(WindowEvent e) {
		refreshControls.run();
	}

	@Override
	public void windowLostFocus(WindowEvent e) {
		refreshViews.run();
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
