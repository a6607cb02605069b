/*
 * Each time the nav panel is shown, resets its cursor to the default so a cursor set earlier does
 * not carry over.
 */
package unnamed;

import java.awt.Cursor;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class NavCursorResetListener extends ComponentAdapter {
    final NavPanel owner;

    NavCursorResetListener(NavPanel owner) {
        this.owner = owner;
    }

    @Override
    public void componentShown(ComponentEvent e) {
        this.owner.setCursor(Cursor.getDefaultCursor());
    }
}
