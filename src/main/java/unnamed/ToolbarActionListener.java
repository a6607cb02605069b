package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.function.Consumer;

import javax.swing.JButton;

/**
 * The tool panel button of the {@link SplitPaneToolbar}: opens the tool side of the split pane
 * when it is closed and closes it when it is open, then hands its command on to the program.
 */
class ToolbarActionListener implements ActionListener {
	final SplitPaneToolbar owner;
	private final Consumer<String> handler;
	private final String command;

	/**
	 * @param owner the tool bar of the button
	 * @param handler runs the command of the button
	 * @param command the button's command
	 * @param button the button
	 */
	ToolbarActionListener(SplitPaneToolbar owner, Consumer<String> handler, String command, JButton button) {
		this.owner = owner;
		this.handler = handler;
		this.command = command;
		button.setActionCommand(command);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		owner.config.setExpanded(!ToolPanelBase.isWide());
		handler.accept(command);
	}
}
