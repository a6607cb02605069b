package unnamed;

import java.awt.BorderLayout;

/**
 * The layout of a page viewer: its parts are laid out as a {@link BorderLayout} does, and the page is
 * measured in the unit system whose index it keeps (0 metric, 1 imperial, as the scene settings' unit choice).
 */
public class PageLayout extends BorderLayout {
	private static final long serialVersionUID = 1L;
	private int value;

	/** @return the index of the unit system the page is measured in */
	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}
}
