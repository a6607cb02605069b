package unnamed;

import java.awt.Window;

/**
 * What the scene settings' colour-grading panel remembers between its showings: whether the colour mode
 * (rather than the grey one) was selected, or null before it was first hidden.
 */
public class ModeCache {

	/** The window whose panel the cache serves. */
	final Window owner;
	/** True when the colour mode was selected, false for the grey one, null when not known yet. */
	Boolean savedFlag;

	/** A cache for the panel of {@code owner}. */
	public ModeCache(Window owner) {
		this.owner = owner;
	}
}
