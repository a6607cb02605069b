package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * The second button of an {@link IntervalFrame}: plays the time line forward, or stops it when it does.
 */
class SecondButtonAction extends AbstractAction {
	private static final long serialVersionUID = 1L;
	final IntervalFrame owner;

	SecondButtonAction(final IntervalFrame aOwner, final String aLabel) {
		super(aLabel);
		owner = aOwner;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		final boolean play = !owner.secondButton.isSelected();
		owner.callback.setDirection(play ? 1 : 0);
		owner.secondButton.setSelected(play);
		owner.firstButton.setSelected(false);
		owner.fourthButton.setSelected(!play);
	}
}
