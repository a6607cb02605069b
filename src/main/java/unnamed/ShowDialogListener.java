/*
 * Makes the settings panel's sub-dialog visible whenever the bound control fires. It only shows
 * the dialog and never hides it.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ShowDialogListener implements ActionListener {
    final SettingsPanel2 owner;
    
    ShowDialogListener(SettingsPanel2 owner) {
        this.owner = owner;
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {
        this.owner.subDialog.setVisible(true);
    }
}
