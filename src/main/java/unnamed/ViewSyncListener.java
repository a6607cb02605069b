/*
 * Re-applies the viewer's controller to its view whenever the watched component is moved or
 * resized, as long as the view exists and is visible.
 */
package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class ViewSyncListener
        extends ComponentAdapter {

    final BaseFrame owner;

    private final AppContext3 viewer;



    ViewSyncListener(BaseFrame owner, AppContext3 viewer) {
        this.owner = owner;
        this.viewer = viewer;
    }

    @Override
    public void componentMoved(ComponentEvent e) {
        // Nothing happens while the view is null or hidden; componentResized repeats exactly the
        // same steps.
        if (viewer.getView() != null)
            if (viewer.getView().isVisible())
                viewer.getView().setController(viewer.getController());
    }

    @Override
    public void componentResized(ComponentEvent e) {
        if (viewer.getView() != null)
            if (viewer.getView().isVisible())
                viewer.getView().setController(viewer.getController());
    }
}
