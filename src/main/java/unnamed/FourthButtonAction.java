package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * The fourth button of an {@link IntervalFrame}: stops playing the time line where it is.
 */
class FourthButtonAction extends AbstractAction {
	private static final long serialVersionUID = 1L;
	final IntervalFrame owner;

	FourthButtonAction(final IntervalFrame aOwner, final String aLabel) {
		super(aLabel);
		owner = aOwner;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		owner.callback.setDirection(0);
		owner.firstButton.setSelected(false);
		owner.secondButton.setSelected(false);
		owner.fourthButton.setSelected(true);
	}
}
