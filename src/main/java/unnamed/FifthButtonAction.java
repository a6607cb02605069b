package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * The fifth button of an {@link IntervalFrame}: stops refreshing the views, or starts it again.
 */
class FifthButtonAction extends AbstractAction {
	private static final long serialVersionUID = 1L;
	final IntervalFrame owner;

	FifthButtonAction(final IntervalFrame aOwner, final String aLabel) {
		super(aLabel);
		owner = aOwner;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		final boolean refresh = !owner.fifthButton.isSelected();
		if (refresh)
			owner.callback.start();
		else
			owner.callback.stop();
		owner.fifthButton.setSelected(refresh);
	}
}
