package unnamed;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

import net.miginfocom.swing.MigLayout;

/**
 * Banner at the top of a dialog: an information icon and a line of text.
 */
@SuppressWarnings("serial")
public class InfoPanel extends JPanel {

	private final JLabel textLabel = new JLabel();

	public InfoPanel() {
		setLayout(new MigLayout("", "[][grow]", "[]"));
		add(new JLabel(UIManager.getIcon("OptionPane.informationIcon")), "cell 0 0");
		add(textLabel, "cell 1 0,growx");
	}

	/** @param text the line shown beside the icon */
	public void setText(String text) {
		textLabel.setText(text);
	}
}
