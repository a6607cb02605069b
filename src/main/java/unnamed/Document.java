package unnamed;

import java.awt.Component;

/**
 * The document a view shows: the component it is drawn in.
 */
public class Document {
	private final Component component;

	/** @param component the component the document is drawn in, may be null */
	public Document(Component component) {
		this.component = component;
	}

	/** Draws the document again. */
	public void refresh() {
		if (component != null)
			component.repaint();
	}
}
