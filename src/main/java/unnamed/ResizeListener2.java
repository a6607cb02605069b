package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Lays the scene quality panel ({@link SettingsPanel2}) out again when it is resized, so that its setting
 * controls fit the new width.
 */
class ResizeListener2 extends ComponentAdapter {

	final SettingsPanel2 owner;

	/**
	 * @param owner the panel laid out again
	 */
	ResizeListener2(SettingsPanel2 owner) {
		this.owner = owner;
	}

	@Override
	public void componentResized(ComponentEvent e) {
		this.owner.doLayout();
	}
}
