package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * The action of an item button in a tool panel's preview: it selects the button's command on the panel,
 * as pressing one of the panel's radio buttons does.
 */
public class ItemAction extends AbstractAction {
	private static final long serialVersionUID = 1L;
	private final OptionRadioPanel panel;

	/**
	 * @param panel the panel whose command is set
	 * @param name the action's name
	 */
	public ItemAction(OptionRadioPanel panel, String name) {
		super(name);
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		String command = e.getActionCommand();
		if (command != null && !command.isEmpty())
			panel.setSelectedCommand(command);
	}
}
