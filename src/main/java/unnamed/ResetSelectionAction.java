/*
 * Opens a DateTimeDialog that starts at the callback's current time, stores the dialog's date as
 * the new current value, then clears both of the owner's toggle buttons.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ResetSelectionAction extends AbstractAction {
	final IntervalFrame owner;

	ResetSelectionAction(final IntervalFrame aOwner, final String aLabel) {
		super(aLabel);
		owner = aOwner;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		final DateTimeDialog dlg = new DateTimeDialog(2, owner.callback.getCurrent()
				.getTime());
		owner.callback.setCurrent(dlg.getDate());
		owner.secondButton.setSelected(false);
		owner.firstButton.setSelected(false);
	}
}
