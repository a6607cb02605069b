package unnamed;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JSplitPane;
import javax.swing.JToggleButton;

/**
 * The layout toggle of the {@link SplitPaneToolbar}: selected, the split pane lays the tool panel
 * and the view side by side; not selected, one above the other.
 */
class LayoutToggleListener implements ItemListener {
	final SplitPaneToolbar owner;
	private final JSplitPane splitPane;
	private final JToggleButton toggle;
	private final Messages text;
	private final Messages tooltip;

	/**
	 * @param owner the tool bar of the toggle
	 * @param splitPane the split pane laid out
	 * @param command the toggle's action command
	 * @param toggle the toggle
	 * @param text the toggle's text
	 * @param tooltip the toggle's tool tip
	 */
	LayoutToggleListener(SplitPaneToolbar owner, JSplitPane splitPane, String command, JToggleButton toggle,
			Messages text, Messages tooltip) {
		this.owner = owner;
		this.splitPane = splitPane;
		this.toggle = toggle;
		this.text = text;
		this.tooltip = tooltip;
		toggle.setActionCommand(command);
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		boolean horizontal = e.getStateChange() == ItemEvent.SELECTED;
		splitPane.setOrientation(horizontal ? JSplitPane.HORIZONTAL_SPLIT : JSplitPane.VERTICAL_SPLIT);
		ToolPanelBase.setHorizontal(horizontal);
		splitPane.revalidate();
		String label = text == null ? "" : text.toString();
		if (!label.isEmpty())
			toggle.setText(label);
		String tip = tooltip == null ? "" : tooltip.toString();
		if (!tip.isEmpty())
			toggle.setToolTipText(tip);
	}
}
