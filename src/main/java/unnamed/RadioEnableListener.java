/*
 * Works the opposite way to RadioDisableListener. When the radio button is selected, the panel's
 * extended combo and action button are disabled, and they are enabled when it is not. A control
 * that is null is skipped.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JRadioButton;

class RadioEnableListener implements ActionListener {
    final SettingsPanel2 owner;
    
    RadioEnableListener(SettingsPanel2 owner) {
        this.owner = owner;
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {
        // The cast requires the event source to be a JRadioButton.
        boolean selected = ((JRadioButton)e.getSource()).isSelected();
        if (this.owner.extendedCombo != null) {
            this.owner.extendedCombo.setEnabled(!selected);
        }
        if (this.owner.actionButton != null) {
            this.owner.actionButton.setEnabled(!selected);
        }
    }
}
