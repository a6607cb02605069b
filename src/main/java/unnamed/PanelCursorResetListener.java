/*
 * Each time the file chooser is shown, resets its cursor to the default so a cursor set earlier
 * does not carry over.
 */
package unnamed;

import java.awt.Cursor;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class PanelCursorResetListener extends ComponentAdapter {
    final FileChooser owner;

    PanelCursorResetListener(FileChooser owner) {
        this.owner = owner;
    }

    @Override
    public void componentShown(ComponentEvent e) {
        this.owner.setCursor(Cursor.getDefaultCursor());
    }
}
