package unnamed;

import java.awt.FlowLayout;

/**
 * The layout of the tool panels: their buttons in a row that wraps, aligned as {@link FlowLayout}'s
 * alignments (0 = left), two pixels apart.
 */
public class PanelLayout extends FlowLayout {
	private static final long serialVersionUID = 1L;

	/** @param align the alignment of the rows, a {@link FlowLayout} alignment (0 = left) */
	public PanelLayout(int align) {
		super(align, 2, 2);
	}
}
