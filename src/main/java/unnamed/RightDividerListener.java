package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.function.Consumer;

import javax.swing.JButton;

/**
 * The right button of the split pane's divider in the {@link SplitPaneToolbar}: the divider opens
 * the tool side again; the button then gives way to the left button, and the command is handed
 * on to the program.
 */
class RightDividerListener implements ActionListener {
	final SplitPaneToolbar owner;
	private final Consumer<String> handler;
	private final String command;
	private final JButton button;

	RightDividerListener(SplitPaneToolbar owner, Consumer<String> handler, String command, JButton button) {
		this.owner = owner;
		this.handler = handler;
		this.command = command;
		this.button = button;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		ToolPanelBase.setExpanded(true);
		button.setVisible(false);
		if (owner.leftDividerButton != null)
			owner.leftDividerButton.setVisible(true);
		handler.accept(command);
	}
}
