/*
 * Records this tree-table dialog as its owner's activeDialog while it is shown, and sets that
 * field back to null when hidden.
 */
package unnamed;

import java.awt.Window;

class OwnedTreeTableDialog extends TreeTableDialog {
	final DialogOwner owner; // the owner that uses this dialog
	OwnedTreeTableDialog(DialogOwner owner, Window parent,CheckTreeModel settings, String title) {
		super(parent, settings, title);
		this.owner = owner; 
	}
	
	@Override
	public void setVisible(final boolean visible) {
		super.setVisible(visible);
		// Checked after the parent call, so the owner field follows the dialog's actual visibility
		// rather than the requested value.
		if (isVisible()) {
			owner.activeDialog = this;
		} else {
			owner.activeDialog = null;
		}
	}	
}
