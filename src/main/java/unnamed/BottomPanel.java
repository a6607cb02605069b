package unnamed;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The foot of the main panel: the status line that the controller's properties give ("status").
 */
public class BottomPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	/** The key of the status line in the controller's properties. */
	static final String STATUS = "status";

	private final JLabel status = new JLabel();
	private AppController controller;

	public BottomPanel(AppController controller) {
		super(new BorderLayout());
		status.setBorder(BorderFactory.createEmptyBorder(2, 6, 2, 6));
		add(status, BorderLayout.CENTER);
		setController(controller);
	}

	/** Shows the status of {@code controller}. */
	public void setController(AppController controller) {
		this.controller = controller;
		refresh();
	}

	/** Shows the controller's status anew. */
	public void refresh() {
		Object text = controller == null ? null : controller.getProperties().get(STATUS);
		status.setText(text == null ? "" : text.toString());
	}
}
