package unnamed;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The head of the main panel: the title that the controller's properties give ("title").
 */
public class TopPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	/** The key of the title in the controller's properties. */
	static final String TITLE = "title";

	private final JLabel title = new JLabel();
	private AppController controller;

	public TopPanel(AppController controller) {
		super(new BorderLayout());
		title.setFont(title.getFont().deriveFont(Font.BOLD));
		title.setBorder(BorderFactory.createEmptyBorder(4, 6, 4, 6));
		add(title, BorderLayout.CENTER);
		setController(controller);
	}

	/** Shows the title of {@code controller}. */
	public void setController(AppController controller) {
		this.controller = controller;
		refresh();
	}

	/** Shows the controller's title anew. */
	public void refresh() {
		Object text = controller == null ? null : controller.getProperties().get(TITLE);
		title.setText(text == null ? "" : text.toString());
	}
}
