package unnamed;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

class WindowFocusHandler implements WindowFocusListener {
    final BaseDialog owner;
    
    WindowFocusHandler(BaseDialog owner) {
        this.owner = owner;
    }
    
    @Override
    public void windowLostFocus(WindowEvent e) {
        this.owner.preferences.focusLost(this.owner);
    }
    
    @Override
    public void windowGainedFocus(WindowEvent e) {
        this.owner.preferences.focusGained(this.owner);
    }
}
