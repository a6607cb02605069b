package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Mouse listener that dismisses the popup when the mouse is pressed.
 * 
 * <h3>Behavior:</h3>
 * <ul>
 *   <li>Press mouse → Close popup (if open)</li>
 *   <li>No popup → No effect</li>
 * </ul>
 */
class PressDismissListener extends MouseAdapter {
	/** The PopupOwner instance to manage. */
	final PopupOwner owner;

	/**
	 * Create a dismiss listener for a popup owner.
	 * 
	 * @param owner the PopupOwner whose popup will be dismissed
	 */
	PressDismissListener(PopupOwner owner) {
		this.owner = owner;
	}

	/**
	 * Handle mouse press—dismiss popup if open.
	 * 
	 * @param e the mouse event
	 */
	@Override
	public void mousePressed(MouseEvent e) {
		if(this.owner.popup != null) {
			this.owner.dismiss();
		}
	}

}
