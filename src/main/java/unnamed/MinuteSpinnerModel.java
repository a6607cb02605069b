package unnamed;

import javax.swing.JDialog;
import javax.swing.SpinnerNumberModel;

/**
 * The model of a date and time dialog's minute spinner: whole numbers from 0 to 59 that wrap
 * around, so that the step after 59 is 0 and the step before 0 is 59.
 */
@SuppressWarnings("serial")
class MinuteSpinnerModel extends SpinnerNumberModel {
	final JDialog owner;

	/**
	 * @param owner the dialog that shows the spinner
	 * @param value the minute shown first
	 */
	MinuteSpinnerModel(JDialog owner, int value) {
		super(value, 0, 59, 1);
		this.owner = owner;
	}

	@Override
	public Object getNextValue() {
		final int value = getNumber().intValue();
		return Integer.valueOf(value >= 59 ? 0 : value + 1);
	}

	@Override
	public Object getPreviousValue() {
		final int value = getNumber().intValue();
		return Integer.valueOf(value <= 0 ? 59 : value - 1);
	}
}
