package unnamed;

import javax.swing.JDialog;

/**
 * The model of a date and time dialog's second spinner: the same wrapping 0 to 59 as the minute
 * spinner.
 */
@SuppressWarnings("serial")
class SecondSpinnerModel extends MinuteSpinnerModel {
	/**
	 * @param owner the dialog that shows the spinner
	 * @param value the second shown first
	 */
	SecondSpinnerModel(JDialog owner, int value) {
		super(owner, value);
	}
}
