package unnamed;

import java.awt.BorderLayout;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;

import javax.swing.JFrame;

/**
 * The frame of a window whose {@link KeyHandler} gets the key events first while the frame has the focus: a key
 * the handler consumes goes no further.
 */
@SuppressWarnings("serial")
public class WindowFrame extends JFrame {
	private final transient KeyHandler handler;
	private final transient KeyEventDispatcher dispatcher;

	/** @param handler offered each key event while this frame is active */
	public WindowFrame(KeyHandler handler) {
		this.handler = handler;
		getContentPane().setLayout(new BorderLayout());
		dispatcher = event -> isActive() && offer(event);
		KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(dispatcher);
	}

	/** @return whether the handler consumed {@code event} */
	boolean offer(KeyEvent event) {
		if (handler.consumeKeyEvent(event)) {
			event.consume();
			return true;
		}
		return false;
	}

	@Override
	public void dispose() {
		KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(dispatcher);
		super.dispose();
	}
}
