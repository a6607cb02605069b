package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Window;
import java.util.function.Consumer;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Asks the user for a name (of a new folder...): a modal window with a label, a text field and an error line.
 * On OK the checker given to the constructor is called; it either calls {@link #setError(String)} to keep the
 * window open, or {@link #dispose()} to accept the name.
 */
public class NameDialog {
	private final String title;
	private final String label;
	private final Consumer<NameDialog> checker;
	private final JTextField field = new JTextField(24);
	private final JLabel error = new JLabel(" ");
	private JDialog dialog;
	private boolean accepted;

	/**
	 * @param title   the window's title
	 * @param label   the text in front of the field
	 * @param checker checks the name typed when OK is pressed, and disposes the window to accept it
	 */
	public NameDialog(String title, String label, Consumer<NameDialog> checker) {
		this.title = title;
		this.label = label;
		this.checker = checker;
		error.setForeground(Color.RED);
	}

	/**
	 * Shows the window and waits until it is closed.
	 *
	 * @param owner the window it is shown over
	 * @return the name accepted, or null when the user cancelled
	 */
	public String open(Window owner) {
		accepted = false;
		dialog = new JDialog(owner, title, JDialog.ModalityType.APPLICATION_MODAL);
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		JPanel fields = new JPanel(new GridLayout(0, 1, 4, 4));
		fields.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		fields.add(new JLabel(label));
		fields.add(field);
		fields.add(error);
		JButton ok = new JButton("OK");
		JButton cancel = new JButton("Cancel");
		ok.addActionListener(e -> {
			error.setText(" ");
			accepted = true;
			checker.accept(this);
			if (dialog.isDisplayable())
				accepted = false;
		});
		cancel.addActionListener(e -> dialog.dispose());
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(ok);
		buttons.add(cancel);
		dialog.getContentPane().add(fields, BorderLayout.CENTER);
		dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
		dialog.getRootPane().setDefaultButton(ok);
		dialog.pack();
		dialog.setLocationRelativeTo(owner);
		dialog.setVisible(true);
		return accepted ? getName() : null;
	}

	/** The same as {@link #open(Window)}. */
	public String showDialog(Window owner) {
		return open(owner);
	}

	/** @return the name typed, trimmed */
	public String getName() {
		return field.getText().trim();
	}

	/** The same as {@link #getName()}. */
	public String getInput() {
		return getName();
	}

	/** Shows why the name typed can't be taken; the window stays open. */
	public void setError(String message) {
		error.setText(message == null || message.isEmpty() ? " " : message);
	}

	/** Fits the window to its content again (after an error was shown). */
	public void pack() {
		if (dialog != null)
			dialog.pack();
	}

	/** Closes the window, accepting the name typed when called from the checker. */
	public void dispose() {
		if (dialog != null)
			dialog.dispose();
	}
}
