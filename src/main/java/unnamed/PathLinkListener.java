/*
 * Gives a component link behaviour for a file path: a click hands the path to BrowserLauncher, and
 * hovering shows a hand cursor on that component until the mouse leaves.
 */
package unnamed;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.nio.file.Path;

class PathLinkListener extends MouseAdapter {
    private final Path path;
    private final Component component;

    PathLinkListener(Path path, Component component) {
        this.path = path;
        this.component = component;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        BrowserLauncher.open(this.path);
    }

    @Override
    public void mouseEntered(MouseEvent e) {
        // The cursor goes on the stored component, which need not be the event source.
        this.component.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }

    @Override
    public void mouseExited(MouseEvent e) {
        this.component.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }
}
