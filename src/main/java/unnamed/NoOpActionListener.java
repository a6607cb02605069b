/*
 * Receives action events for a settings panel control and takes no action on any of them.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NoOpActionListener implements ActionListener {
    final SettingsPanel2 owner;
    
    NoOpActionListener(SettingsPanel2 owner) {
        this.owner = owner;
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {
    }
}
