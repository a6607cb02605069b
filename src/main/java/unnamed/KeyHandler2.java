package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Applies the text typed in a {@link FilterPanel} when Enter is pressed in it.
 */
class KeyHandler2 extends KeyAdapter {
	private final FilterPanel panel;

	KeyHandler2(FilterPanel panel) {
		this.panel = panel;
	}

	@Override
	public void keyPressed(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_ENTER) {
			panel.commitInput();
			e.consume();
		}
	}
}
