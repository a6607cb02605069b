/*
 * Forwards focus changes of a dialog window to the dialog's manager, deactivating the owner when
 * focus is lost and activating it when focus returns.
 */
package unnamed;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

class DialogFocusListener implements WindowFocusListener {
final BaseDialog owner;

	DialogFocusListener(BaseDialog ref) {
		this.owner = ref;
	}

	@Override
	public void windowLostFocus(WindowEvent e) {
		owner.manager.deactivate(owner);
	}

	@Override
	public void windowGainedFocus(WindowEvent e) {
		owner.manager.activate(owner);
	}
}
