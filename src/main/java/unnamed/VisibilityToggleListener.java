/*
 * Shows or hides the view's position fields when a check box changes: a checked box adds the
 * fields panel to the container with a layout constraint built at class load, and an unchecked one
 * removes it.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

class VisibilityToggleListener
implements ActionListener {
  final AccountView view;
  
  private final JPanel panel;
  
  @Override
  public void actionPerformed(ActionEvent e) {
    int[] nil = AccountView.getFlags();
    JCheckBox checkbox = (JCheckBox)e.getSource();
    if (!checkbox.isSelected()) {
      this.panel.remove(this.view.positionFieldsPanel);
      // With non-null flags the panel is put straight back, so unchecking leaves it shown.
      if (nil != null) {
        this.panel.add(this.view.positionFieldsPanel, constraint);
      }
    } else {
      this.panel.add(this.view.positionFieldsPanel, constraint);
    }
    // Layout is redone on the panel and its parent before each repaint, which is asked for within
    // 50 ms.
    this.panel.validate();
    this.panel.repaint(50L);
    this.panel.getParent().validate();
    this.panel.getParent().repaint(50L);
  }
  
  VisibilityToggleListener(AccountView view, JPanel panel) {
    this.view = view;
    this.panel = panel;
  }
  
  private static final String constraint;
  
  // decodes the layout constraint
  static {
    char[] chars = "".toCharArray();
    int index = 0;
    do {
      int mask;
      switch (index % 7) {
        case 0:
          mask = 73;
          break;
        case 1:
          mask = 8;
          break;
        case 2:
          mask = 38;
          break;
        case 3:
          mask = 73;
          break;
        case 4:
          mask = 109;
          break;
        case 5:
          mask = 3;
          break;
        default:
          mask = 72;
          break;
      }
      // Each char is XORed with 69 combined with a mask repeating every seven positions, so index
      // 0 uses 69 ^ 73 = 12.
      chars[index] = (char) (chars[index] ^ (69 ^ mask));
      index++;
    } while (index < chars.length);
    constraint = new String(chars).intern();
  }
}
