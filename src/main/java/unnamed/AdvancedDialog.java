package unnamed;

import java.awt.Dialog;
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * The advanced editor of an item: when the item is a {@link ChangeHandler}, two buttons select it or
 * leave it out.
 */
class AdvancedDialog extends JDialog {
	private static final long serialVersionUID = 1L;
	/** The item's handler, or null. */
	final ChangeHandler handler;
	final JButton selectButton = new JButton(Messages.get("advanced.select"));
	final JButton deselectButton = new JButton(Messages.get("advanced.deselect"));

	AdvancedDialog(Dialog owner, String title, ChangeHandler handler) {
		super(owner, title);
		this.handler = handler;
		JPanel content = new JPanel(new GridLayout(0, 1, 5, 5));
		if (handler != null) {
			selectButton.addActionListener(new FirstHandlerListener(this, h -> ((ChangeHandler) h).setSelected(true), handler));
			deselectButton.addActionListener(new SecondHandlerListener(this, h -> ((ChangeHandler) h).setSelected(false), handler));
			content.add(selectButton);
			content.add(deselectButton);
		}
		setContentPane(content);
		setDefaultCloseOperation(HIDE_ON_CLOSE);
	}
}
