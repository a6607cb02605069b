package unnamed;

import java.awt.FlowLayout;
import java.awt.Font;

import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JToggleButton;

/**
 * The base of the tool panels: a row of buttons that works in a context ({@link AppContext3}) and
 * sits in a split pane beside the view it serves. It knows the folder and size of its icons and
 * the layout of the split pane ({@link ToolPanelConfig}); the layout that all tool panels share
 * (side by side or one above the other, tool side open or closed) is kept here.
 * <p>
 * A panel builds its buttons in {@link #initialize()} (or {@link #init()}) and shows them anew in
 * {@link #refresh()} (or {@link #updateVisibility()}): it gives one method of each pair, the
 * other hands on to it.
 */
public abstract class ToolPanelBase extends JPanel {

	private static final long serialVersionUID = 1L;

	/** The folder of the tool panels' icons. */
	public static final String ICON_FOLDER = "icons/toolbar";

	private static volatile boolean horizontal = true;
	private static volatile boolean expanded = true;
	private static volatile boolean alternateFlow;

	private final AppContext3 context;
	private final int size;
	/** The layout of the split pane the panel sits in. */
	protected final ToolPanelConfig config;
	/** The font of the buttons' texts. */
	protected Font font;

	/**
	 * @param context the context the panel works in
	 * @param size the height of the panel's buttons in pixels
	 */
	protected ToolPanelBase(AppContext3 context, int size) {
		super(new FlowLayout(FlowLayout.LEFT, 2, 2));
		this.context = context;
		this.size = size;
		JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		splitPane.setOneTouchExpandable(true);
		splitPane.setLeftComponent(this);
		this.config = new ToolPanelConfig(context, splitPane);
		this.font = getFont() == null ? null : getFont().deriveFont(Font.BOLD, Math.max(12f, size / 3f));
	}

	/** @return the context the panel works in */
	public AppContext3 getContext() {
		return context;
	}

	/** @return the same as {@link #getContext()} */
	public AppContext3 getFrame() {
		return context;
	}

	/** @return the split pane the panel sits in */
	public JSplitPane getSplitPane() {
		return config.getSplitPane();
	}

	/** @return the folder of the panel's icons */
	public String getIconSet() {
		return ICON_FOLDER;
	}

	/** @return the same as {@link #getIconSet()} */
	public String getButtonStyle() {
		return getIconSet();
	}

	/** @return the size of the panel's icons in pixels */
	public int getSizeOption() {
		return size;
	}

	/** @return the same as {@link #getSizeOption()} */
	public int getIconSize() {
		return getSizeOption();
	}

	/** Builds the panel's buttons; the same as {@link #init()}. @return whether it succeeded */
	public boolean initialize() {
		return init();
	}

	/** Builds the panel's buttons; the same as {@link #initialize()}. @return whether it succeeded */
	public boolean init() {
		return initialize();
	}

	/** Shows the panel's buttons anew; the same as {@link #updateVisibility()}. */
	public boolean refresh() {
		return updateVisibility();
	}

	/** Shows the panel's buttons anew; the same as {@link #refresh()}. */
	public boolean updateVisibility() {
		return refresh();
	}

	/**
	 * Shows a toggle as the display settings and the graphics allow.
	 * @param toggle the toggle
	 * @param displaySettings the display settings: a Boolean under the toggle's name selects it
	 * @param enabled whether the graphics allow what the toggle switches; a toggle not allowed is off
	 */
	protected void updateToggleState(JToggleButton toggle, PropertyMap displaySettings, boolean enabled) {
		toggle.setEnabled(enabled);
		Object selected = displaySettings == null || toggle.getName() == null ? null : displaySettings.get(toggle.getName());
		if (!enabled)
			toggle.setSelected(false);
		else if (selected instanceof Boolean)
			toggle.setSelected((Boolean) selected);
	}

	/** @return whether the tool panels lie beside the views (rather than above them) */
	public static boolean isHorizontal() {
		return horizontal;
	}

	static void setHorizontal(boolean isHorizontal) {
		horizontal = isHorizontal;
	}

	/** @return whether the tool side of the split panes is open */
	public static boolean isWide() {
		return expanded;
	}

	/** Records whether the tool side of the split panes is open. */
	public static void setExpanded(boolean isExpanded) {
		expanded = isExpanded;
	}

	/** @return whether the panels take their alternate flow */
	public static boolean isAlternateFlow() {
		return alternateFlow;
	}

	/** @return whether the panels take their standard flow: the opposite of {@link #isAlternateFlow()} */
	public static boolean isStandardFlow() {
		return !alternateFlow;
	}

	public static void setAlternateFlow(boolean alternate) {
		alternateFlow = alternate;
	}

	/** Shows and enables every component of the panel (a panel of fixed buttons shows them all). */
	protected void resetVisibility() {
		for (java.awt.Component c : getComponents()) {
			c.setVisible(true);
			c.setEnabled(true);
		}
	}
}
