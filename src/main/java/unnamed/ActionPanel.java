package unnamed;

import java.awt.Component;
import java.awt.FlowLayout;

import javax.swing.JPanel;

/**
 * The base of the panels of action buttons of a project's window (a row of buttons, such as the scan
 * tool bar): it knows the context of the project it works on ({@link AppContext4}) and the folder and
 * size of its buttons' icons. A panel makes its buttons in {@link #buildButtons()}; a panel made for an
 * owner ({@link #ActionPanel(Component)}) is filled and laid out by that owner.
 */
public class ActionPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private final AppContext4 context;
	private final int size;

	/**
	 * @param context the context of the project the panel works on
	 * @param size the size of the panel's icons in pixels
	 */
	protected ActionPanel(AppContext4 context, int size) {
		super(new FlowLayout(FlowLayout.LEFT, 2, 2));
		this.context = context;
		this.size = size;
	}

	/**
	 * A panel that {@code owner} fills with its own buttons and fields; it works on no project's context.
	 *
	 * @param owner the component the panel is part of
	 */
	public ActionPanel(Component owner) {
		this((AppContext4) null, 0);
	}

	/** @return the context of the project the panel works on */
	public AppContext4 getAppContext() {
		return context;
	}

	/** @return the folder of the panel's icons */
	public String getButtonStyle() {
		return ToolPanelBase.ICON_FOLDER;
	}

	/** @return the size of the panel's icons in pixels */
	public int getButtonSize() {
		return size;
	}

	/**
	 * Makes the panel's buttons and adds them. A panel made for an owner makes none: its owner adds them.
	 *
	 * @return whether it made them
	 */
	public boolean buildButtons() {
		return false;
	}

	/** The same as {@link #buildButtons()}. */
	public boolean initialize() {
		return buildButtons();
	}
}
