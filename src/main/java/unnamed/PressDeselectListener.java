/*
 * On a press of any mouse button, clears the owner's selection, skipping the call when nothing is
 * selected.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class PressDeselectListener extends MouseAdapter {
    final SelectionTarget owner;

    PressDeselectListener(SelectionTarget owner) {
        this.owner = owner;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        if (this.owner.selection != null) {
            this.owner.clearSelection();
        }
    }
}
