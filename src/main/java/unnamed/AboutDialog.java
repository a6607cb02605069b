package unnamed;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/**
 * The summary of the project browser's last import: what its controller's view says, and a link that opens the
 * folder the files came from ({@link LinkClickListener}).
 */
@SuppressWarnings("serial")
public class AboutDialog extends JDialog {
	/** The link: clicked, it opens the controller's address. */
	final JLabel content;
	private final JLabel summary;

	/**
	 * @param owner      the window the dialog is shown over
	 * @param controller the import controller whose summary is shown
	 */
	public AboutDialog(JFrame owner, ActionController controller) {
		super(owner, Messages.get("browser.summary.title"), false);
		ActionController.View view = controller.getView();
		summary = new JLabel(view == null ? "" : view.getText());
		content = new JLabel("<html><u>" + Messages.get("browser.summary.link") + "</u></html>");
		content.setEnabled(controller.getUrl() != null);
		content.addMouseListener(new LinkClickListener(this, controller));
		summary.setBorder(BorderFactory.createEmptyBorder(10, 10, 5, 10));
		content.setBorder(BorderFactory.createEmptyBorder(5, 10, 10, 10));
		getContentPane().add(summary, BorderLayout.CENTER);
		getContentPane().add(content, BorderLayout.SOUTH);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	}

	/** Shows the dialog over its owner (on the event thread). */
	public void display() {
		SwingUtilities.invokeLater(() -> {
			pack();
			setLocationRelativeTo(getOwner());
			setVisible(true);
		});
	}

	/** @return the text of the summary */
	String getSummary() {
		return summary.getText();
	}
}
