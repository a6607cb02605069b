package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * The third button of an {@link IntervalFrame}: takes the views back to the start of the time line.
 */
class ThirdButtonAction extends AbstractAction {
	private static final long serialVersionUID = 1L;
	final IntervalFrame owner;

	ThirdButtonAction(final IntervalFrame aOwner, final String aLabel) {
		super(aLabel);
		owner = aOwner;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		owner.callback.setCurrent(new java.util.Date(owner.callback.getOrigin()));
	}
}
