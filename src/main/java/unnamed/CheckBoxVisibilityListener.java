/*
 * Keeps six extended controls on the owning settings panel in step with a check box. Each time the
 * box fires, every label, combo and button in the group is shown and enabled when the box is
 * ticked, and hidden and disabled when it is not.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

class CheckBoxVisibilityListener implements ActionListener {
    final SettingsPanel2 owner;
    
    CheckBoxVisibilityListener(SettingsPanel2 owner) {
        this.owner = owner;
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {
        // The cast means this listener must be registered only on a JCheckBox; any other event
        // source throws ClassCastException here.
        boolean selected = ((JCheckBox)e.getSource()).isSelected();
        this.owner.extendedLabelA.setVisible(selected);
        this.owner.extendedLabelA.setEnabled(selected);
        this.owner.firstOptionsCombo.setVisible(selected);
        this.owner.firstOptionsCombo.setEnabled(selected);
        this.owner.extendedButtonA.setVisible(selected);
        this.owner.extendedButtonA.setEnabled(selected);
        this.owner.extendedLabelB.setVisible(selected);
        this.owner.extendedLabelB.setEnabled(selected);
        this.owner.secondOptionsCombo.setVisible(selected);
        this.owner.secondOptionsCombo.setEnabled(selected);
        this.owner.extendedButtonB.setVisible(selected);
        this.owner.extendedButtonB.setEnabled(selected);
    }
}
