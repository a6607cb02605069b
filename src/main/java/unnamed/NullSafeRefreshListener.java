/*
 * Registers the owning view with the app session whenever the component is shown; if no session
 * exists yet, that show is ignored.
 */
package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class NullSafeRefreshListener extends ComponentAdapter {
    final RefreshableView owner;

    NullSafeRefreshListener(RefreshableView owner) {
        this.owner = owner;
    }

    @Override
    public void componentShown(ComponentEvent e) {
        if (App.getSession() != null) {
            App.getSession().register(this.owner);
        }
    }
}
