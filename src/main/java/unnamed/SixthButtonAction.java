package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * The sixth button of an {@link IntervalFrame}: takes the views to the present time.
 */
class SixthButtonAction extends AbstractAction {
	private static final long serialVersionUID = 1L;
	final IntervalFrame owner;

	SixthButtonAction(final IntervalFrame aOwner, final String aLabel) {
		super(aLabel);
		owner = aOwner;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		owner.callback.setCurrent(new java.util.Date());
	}
}
