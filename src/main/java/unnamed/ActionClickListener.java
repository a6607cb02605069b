/*
 * Turns any mouse click into a call to the owner's actionPerformed, passing a null event.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ActionClickListener extends MouseAdapter {
    final ActionSource owner;

    ActionClickListener(ActionSource owner) {
        this.owner = owner;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        this.owner.actionPerformed(null);
    }
}
