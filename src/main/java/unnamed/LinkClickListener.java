/*
 * Makes the about dialog's content act like a hyperlink: a click opens the controller's URL
 * through BrowserLauncher, and hovering shows a hand cursor that reverts to the default on exit.
 */
package unnamed;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class LinkClickListener extends MouseAdapter {
    final AboutDialog linkView;
    private final ActionController source;

    LinkClickListener(AboutDialog linkView, ActionController source) {
        this.linkView = linkView;
        this.source = source;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        // The URL is fetched on each click rather than cached.
        BrowserLauncher.open(this.source.getUrl());
    }

    @Override
    public void mouseEntered(MouseEvent e) {
        this.linkView.content.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }

    @Override
    public void mouseExited(MouseEvent e) {
        this.linkView.content.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }
}
