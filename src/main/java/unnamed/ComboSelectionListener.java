/*
 * Turns a combo box selection on the setup panel into a callback. The selected name is looked up
 * in the panel's name-to-account map, and the account's target is passed to the callback only when
 * that target is a CurveResource.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.function.Consumer;

class ComboSelectionListener implements ActionListener {
    final SetupPanel owner;
    private final Consumer callback;
    
    ComboSelectionListener(SetupPanel owner, Consumer callback) {
        this.owner = owner;
        this.callback = callback;
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {
        CurveResource curve;
        String selectedName = (String)this.owner.itemCombo.getSelectedItem();
        Account item = this.owner.itemsByName.get(selectedName);
        // A name that is not in the map gives no account, so the target is null and the instanceof
        // test skips the callback without error.
        Project iProject = item != null ? item.getTarget() : null;
        if (iProject instanceof CurveResource) {
            curve = (CurveResource)iProject;
            this.callback.accept(curve);
        }
    }
}
