package unnamed;

import java.awt.Window;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

/**
 * A panel of a settings window whose rows are laid along one axis ({@link BoxLayout#X_AXIS} or
 * {@link BoxLayout#Y_AXIS}); each time it is shown it runs its refresh, so its controls show the
 * values in force; {@link #dismiss()} hides it.
 */
public class FloatingPanel extends JPanel {

	private static final long serialVersionUID = 1L;
	private final Window owner;
	private final Runnable onShow;

	/**
	 * @param owner  the window that holds the panel
	 * @param axis   the axis of its rows, as {@link BoxLayout} takes it
	 * @param onShow run each time the panel is shown, or null
	 */
	public FloatingPanel(Window owner, int axis, Runnable onShow) {
		this.owner = owner;
		this.onShow = onShow;
		setLayout(new BoxLayout(this, axis));
	}

	/** @return the window that holds the panel */
	public Window getOwner() {
		return owner;
	}

	@Override
	public void setVisible(boolean visible) {
		boolean wasVisible = isVisible();
		super.setVisible(visible);
		if (visible && !wasVisible && onShow != null) {
			onShow.run();
		}
	}

	/** Hides the panel. */
	public void dismiss() {
		setVisible(false);
	}
}
