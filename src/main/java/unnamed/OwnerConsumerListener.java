/*
 * Passes the CurveResource captured at construction to the stored callback each time an action
 * fires on the settings panel. The event's source and contents play no part in what is passed.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.function.Consumer;

class OwnerConsumerListener implements ActionListener {
    final SettingsPanel2 owner;
    private final Consumer callback;
    private final CurveResource item;
    
    OwnerConsumerListener(SettingsPanel2 owner, Consumer callback, CurveResource item) {
        this.owner = owner;
        this.callback = callback;
        this.item = item;
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {
        this.callback.accept(this.item);
    }
}
