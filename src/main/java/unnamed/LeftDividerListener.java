package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.function.Consumer;

import javax.swing.JButton;

/**
 * The left button of the split pane's divider in the {@link SplitPaneToolbar}: the divider closes
 * the tool side; the button then gives way to the right button, which opens it again, and the
 * command is handed on to the program.
 */
class LeftDividerListener implements ActionListener {
	final SplitPaneToolbar owner;
	private final Consumer<String> handler;
	private final String command;
	private final JButton button;

	LeftDividerListener(SplitPaneToolbar owner, Consumer<String> handler, String command, JButton button) {
		this.owner = owner;
		this.handler = handler;
		this.command = command;
		this.button = button;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		ToolPanelBase.setExpanded(false);
		button.setVisible(false);
		if (owner.rightDividerButton != null)
			owner.rightDividerButton.setVisible(true);
		handler.accept(command);
	}
}
