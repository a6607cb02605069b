/*
 * Checks that a WindowFocusHandler hands key presses, dispatched through the current keyboard
 * focus manager, to its window's handleKeyEvent only between a gained-focus and a lost-focus
 * event, by counting the presses a key-handling frame receives.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

import org.junit.jupiter.api.Test;

/** A window that gains the focus takes the program's key strokes until it loses it. */
class WindowFocusHandlerTest {

	static class KeyFrame extends JFrame implements KeyHandler {
		private static final long serialVersionUID = 1L;
		int pressed;

		@Override
		public boolean handleKeyEvent(KeyEvent event) {
			pressed++;
			return true;
		}
	}

	@Test
	void aWindowTakesTheKeyStrokesWhileItHasTheFocus() {
		KeyFrame frame = new KeyFrame();
		WindowFocusHandler handler = new WindowFocusHandler(frame);
		try {
			handler.windowGainedFocus(new WindowEvent(frame, WindowEvent.WINDOW_GAINED_FOCUS));
			press(frame);
			assertEquals(1, frame.pressed);
			handler.windowLostFocus(new WindowEvent(frame, WindowEvent.WINDOW_LOST_FOCUS));
			press(frame);
			assertEquals(1, frame.pressed);
		} finally {
			// The lost-focus event is sent again here so that a failed assertion does not leave
			// the frame taking key strokes after the test.
			handler.windowLostFocus(new WindowEvent(frame, WindowEvent.WINDOW_LOST_FOCUS));
			frame.dispose();
		}
	}

	private static void press(JFrame frame) {
		KeyboardFocusManager.getCurrentKeyboardFocusManager().dispatchEvent(
				new KeyEvent(frame, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_A, 'a'));
	}
}
