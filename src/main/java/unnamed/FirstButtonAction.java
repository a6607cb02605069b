package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * The first button of an {@link IntervalFrame}: plays the time line backward, or stops it when it does.
 */
class FirstButtonAction extends AbstractAction {
	private static final long serialVersionUID = 1L;
	final IntervalFrame owner;

	FirstButtonAction(final IntervalFrame aOwner, final String aLabel) {
		super(aLabel);
		owner = aOwner;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		final boolean play = !owner.firstButton.isSelected();
		owner.callback.setDirection(play ? -1 : 0);
		owner.firstButton.setSelected(play);
		owner.secondButton.setSelected(false);
		owner.fourthButton.setSelected(!play);
	}
}
