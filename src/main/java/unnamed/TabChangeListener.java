package unnamed;

import java.awt.Component;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Lays out and repaints a window when another of its tabs is chosen.
 */
public class TabChangeListener implements ChangeListener {
	private final Component owner;

	public TabChangeListener(Component owner) {
		this.owner = owner;
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		owner.revalidate();
		owner.repaint();
	}
}
