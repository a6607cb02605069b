package unnamed;

import java.awt.AWTEvent;
import java.awt.Toolkit;

import javax.swing.JButton;
import javax.swing.JFrame;

/**
 * A window with a button that opens a popup menu; the menu hides itself when the user types or clicks
 * outside it and its button.
 */
class OwnerWindow extends JFrame {
	private static final long serialVersionUID = 1L;
	final AnchorComponent button;
	final AutoHidePopupMenu menu;

	OwnerWindow(String title, String buttonText) {
		super(title);
		button = new AnchorComponent(buttonText);
		menu = new AutoHidePopupMenu(this, button);
		button.addActionListener(e -> menu.show(button, 0, button.getHeight()));
		getContentPane().add(button);
		Toolkit.getDefaultToolkit().addAWTEventListener(menu, AWTEvent.MOUSE_EVENT_MASK | AWTEvent.KEY_EVENT_MASK);
	}

	@Override
	public void dispose() {
		Toolkit.getDefaultToolkit().removeAWTEventListener(menu);
		super.dispose();
	}
}
