package unnamed;

import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * The banner at the top of the program's dialogs: the program's logo and name, and its version when asked.
 */
public class HeaderPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	/** A banner with the version. */
	public HeaderPanel() {
		this(true);
	}

	/** @param showVersion whether the banner shows the program's version */
	public HeaderPanel(boolean showVersion) {
		super(new MigLayout("insets 8", "[][grow]", "[]"));
		setBackground(Color.WHITE);
		setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.LIGHT_GRAY));
		add(new JLabel(IconLoader.loadIcon("icons", "logo", 48)), "spany 2");
		JLabel name = new JLabel(Messages.get("app.name"));
		name.setFont(name.getFont().deriveFont(Font.BOLD, 16f));
		add(name, "wrap");
		String version = HeaderPanel.class.getPackage().getImplementationVersion();
		if (showVersion && version != null)
			add(new JLabel(version), "cell 1 1");
	}
}
