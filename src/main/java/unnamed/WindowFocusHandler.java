/*
 * Reports focus changes of a window to an Application object, passing the window itself to
 * focusLost or focusGained. A BaseDialog reports to its own preferences field; any other window
 * reports to the shared Application instance.
 */
package unnamed;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

class WindowFocusHandler implements WindowFocusListener {
    final java.awt.Window owner;
    
    WindowFocusHandler(java.awt.Window owner) {
        this.owner = owner;
    }

    /** @return the application of the owner: a dialog's own, else the program's */
    private Application preferences() {
        // This is resolved again on every focus event, not cached, so the application read is
        // whichever one the dialog holds at that moment.
        return owner instanceof BaseDialog ? ((BaseDialog) owner).preferences : Application.getInstance();
    }
    
    @Override
    public void windowLostFocus(WindowEvent e) {
        preferences().focusLost(this.owner);
    }
    
    @Override
    public void windowGainedFocus(WindowEvent e) {
        preferences().focusGained(this.owner);
    }
}
