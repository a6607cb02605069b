package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Builds the rows of the element detail panel ({@link DetailPanel}) anew when it is resized, so that they fit
 * the new width.
 */
class ResizeListener5 extends ComponentAdapter {

	final DetailPanel owner;

	/**
	 * @param owner the panel built anew
	 */
	ResizeListener5(DetailPanel owner) {
		this.owner = owner;
	}

	@Override
	public void componentResized(ComponentEvent e) {
		this.owner.refresh();
	}
}
