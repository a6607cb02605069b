package unnamed;

import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import net.miginfocom.swing.MigLayout;

/**
 * Asks the user for a row of whole numbers, each between its own bounds (the lower and upper size
 * bounds of the elements shown, for one): one spinner a value, under its description.
 */
public class SizeBoundsDialog {
	private final String title;
	private final boolean modal;
	private final String message;
	private final Window owner;

	/**
	 * @param title   the title of the dialog
	 * @param modal   whether the dialog blocks the whole program while it is shown, else only its owner
	 * @param message a text shown above the values, or empty for none
	 * @param owner   the window the dialog is shown over
	 */
	public SizeBoundsDialog(String title, boolean modal, String message, Window owner) {
		this.title = title;
		this.modal = modal;
		this.message = message;
		this.owner = owner;
	}

	/**
	 * Shows the dialog and waits for the user (the dialog is modal either way).
	 *
	 * @param descriptions what each value is
	 * @param values       the values to start from
	 * @param minimums     the smallest value of each
	 * @param maximums     the largest value of each
	 * @return the values the user chose, or null when the user cancelled
	 */
	public Integer[] showDialog(String[] descriptions, Integer[] values, Integer[] minimums, Integer[] maximums) {
		JPanel panel = new JPanel(new MigLayout("", "[][grow,fill]", ""));
		if (message != null && !message.isEmpty())
			panel.add(new JLabel(message), "span 2, wrap");
		JSpinner[] spinners = new JSpinner[descriptions.length];
		for (int i = 0; i < descriptions.length; i++) {
			int min = minimums[i];
			int max = maximums[i];
			int value = Math.max(min, Math.min(max, values[i] == null ? min : values[i]));
			spinners[i] = new JSpinner(new SpinnerNumberModel(value, min, max, 1));
			panel.add(new JLabel(descriptions[i]));
			panel.add(spinners[i], "wrap");
		}
		JOptionPane pane = new JOptionPane(panel, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
		JDialog dialog = pane.createDialog(owner, title);
		dialog.setModalityType(modal ? java.awt.Dialog.ModalityType.APPLICATION_MODAL
				: java.awt.Dialog.ModalityType.DOCUMENT_MODAL);
		dialog.setVisible(true);
		dialog.dispose();
		Object answer = pane.getValue();
		if (!(answer instanceof Integer) || (Integer) answer != JOptionPane.OK_OPTION)
			return null;
		Integer[] chosen = new Integer[spinners.length];
		for (int i = 0; i < spinners.length; i++)
			chosen[i] = (Integer) spinners[i].getValue();
		return chosen;
	}
}
