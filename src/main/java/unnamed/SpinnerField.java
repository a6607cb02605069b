package unnamed;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * A labelled spinner of whole numbers between a lower and an upper bound.
 */
class SpinnerField extends JPanel {
	private static final long serialVersionUID = 1L;
	private final JSpinner spinner;

	SpinnerField(String label, int min, int max, int initial) {
		super(new BorderLayout(5, 0));
		spinner = new JSpinner(new SpinnerNumberModel(Math.max(min, Math.min(max, initial)), min, max, 1));
		add(new JLabel(label), BorderLayout.WEST);
		add(spinner, BorderLayout.CENTER);
	}

	/** @return the number the spinner shows */
	Integer getValue() {
		return (Integer) spinner.getValue();
	}
}
