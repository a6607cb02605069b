package unnamed;

import javax.swing.JDialog;
import javax.swing.SpinnerNumberModel;

/**
 * The model of a date and time dialog's hour of the day spinner: whole numbers from 0 to 23 that wrap
 * around, so that the step after 23 is 0 and the step before 0 is 23.
 */
@SuppressWarnings("serial")
class HourSpinnerModel extends SpinnerNumberModel {
	final JDialog owner;

	/**
	 * @param owner the dialog that shows the spinner
	 * @param value the hour of the day shown first
	 */
	HourSpinnerModel(JDialog owner, int value) {
		super(value, 0, 23, 1);
		this.owner = owner;
	}

	@Override
	public Object getNextValue() {
		final int value = getNumber().intValue();
		return Integer.valueOf(value >= 23 ? 0 : value + 1);
	}

	@Override
	public Object getPreviousValue() {
		final int value = getNumber().intValue();
		return Integer.valueOf(value <= 0 ? 23 : value - 1);
	}
}
