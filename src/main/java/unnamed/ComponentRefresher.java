package unnamed;

import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.AbstractButton;

/**
 * Keeps the colour-grading panel of the scene settings in step as it is shown and hidden: shown, its
 * controls are set from the values in force; hidden, the mode that was selected (colour or grey) is kept
 * in the {@link ModeCache} and the views are drawn again.
 */
public class ComponentRefresher extends ComponentAdapter {

	final Window owner;
	private final Runnable refreshViews;
	private final Runnable refreshControls;
	private final AbstractButton colorItem;
	private final AbstractButton grayItem;
	private final ModeCache cache;

	/**
	 * @param owner           the window of the panel
	 * @param refreshViews    draws the views again
	 * @param refreshControls sets the panel's controls from the values in force
	 * @param colorItem       the choice of the colour mode
	 * @param grayItem        the choice of the grey mode
	 * @param cache           where the selected mode is kept
	 */
	public ComponentRefresher(Window owner, Runnable refreshViews, Runnable refreshControls,
			AbstractButton colorItem, AbstractButton grayItem, ModeCache cache) {
		this.owner = owner;
		this.refreshViews = refreshViews;
		this.refreshControls = refreshControls;
		this.colorItem = colorItem;
		this.grayItem = grayItem;
		this.cache = cache;
	}

	@Override
	public void componentShown(ComponentEvent e) {
		refreshControls.run();
	}

	@Override
	public void componentHidden(ComponentEvent e) {
		if (colorItem.isSelected()) {
			cache.savedFlag = Boolean.TRUE;
		} else if (grayItem.isSelected()) {
			cache.savedFlag = Boolean.FALSE;
		}
		refreshViews.run();
	}
}
