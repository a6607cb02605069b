package unnamed;

import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * Shows the profile the program runs under: the user, the folder it works in and the Java runtime.
 */
public class ProfilePanel extends JPanel {
	private static final long serialVersionUID = 1L;

	public ProfilePanel() {
		setLayout(new MigLayout("", "[][grow]", ""));
		addRow("profile.user", System.getProperty("user.name"));
		addRow("profile.folder", AppHost.getInstance().getWorkspace().getRoot().toString());
		addRow("profile.java", System.getProperty("java.version") + " (" + System.getProperty("java.vendor") + ")");
	}

	private void addRow(String key, String value) {
		add(new JLabel(Messages.get(key)));
		add(new JLabel(value), "wrap");
	}
}
