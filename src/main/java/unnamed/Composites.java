package unnamed;

import java.awt.AlphaComposite;
import java.awt.Composite;

/**
 * How handles are blended into a view: regular ones half see-through, highlighted ones opaque.
 */
public final class Composites {
	/** A regular handle: drawn at half opacity. */
	public static final Composite REGULAR = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5F);
	/** A highlighted (selected) handle: drawn opaque. */
	public static final Composite HIGHLIGHTED = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0F);

	private Composites() {
	}
}
