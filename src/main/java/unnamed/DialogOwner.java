package unnamed;

/**
 * Holder of the tree table dialog that is shown at the moment: an {@link OwnedTreeTableDialog} registers
 * itself here while it is visible.
 */
public class DialogOwner {

	/** the visible dialog, or null */
	TreeTableDialog activeDialog;

	public TreeTableDialog getActiveDialog() {
		return activeDialog;
	}
}
