/*
 * Handles presses on an account table: on the name column it asks to delete that account, and on
 * column 2 or 3 it opens a Filter popup for the named project or group. It works through the
 * AccountView given at construction and takes its dialog texts from a static string table filled
 * once at class load.
 */
package unnamed;

import geometry.ClickPoint;

import java.awt.event.MouseEvent;
import java.awt.event.MouseAdapter;

import javax.swing.JOptionPane;

class AccountTableMouseListener
extends MouseAdapter {
  final AccountView view;
  
  @Override
  public void mouseClicked(MouseEvent e) {
  }
  
  @Override
  public void mouseReleased(MouseEvent e) {
  }
  
  @Override
  public void mousePressed(MouseEvent e) {
    // A null result leaves only the right button handled; a non-null one also admits the left
    // button and lets control run past each column branch, where the later checks cannot match the
    // same column.
    int[] nil = AccountView.getFlags();
    ClickPoint p = new ClickPoint(e.getX(), e.getY());
    switch (e.getButton()) {
      case MouseEvent.BUTTON1: {
        if (nil != null) {
          break;
        }
        return;
      }
      case MouseEvent.BUTTON3: {
        break;
      }
      default: {
        return;
      }
    }
    int row = this.view.table.rowAtPoint(e.getPoint());
    int column = this.view.table.columnAtPoint(e.getPoint());
    // rowAtPoint gives -1 for a press below the last row, so nothing is looked up then.
    if (row < 0) {
      return;
    }
    if (column == 0) {
      String taskName = (String)this.view.tableModel.getValueAt(row, column);
      Account realised = this.view.findAccount(taskName);
      String accountName = strings[1];
      String delete = strings[0];
      // strings[1] is the message and strings[0] the title; any answer but Yes, including closing
      // the dialog, keeps the account.
      int n = JOptionPane.showConfirmDialog(this.view, accountName, delete, JOptionPane.YES_NO_OPTION);
      if (n != JOptionPane.YES_OPTION) {
        return;
      }
      this.view.tableModel.removeRow(row);
      this.view.removeAccount(realised);
      if (nil == null) {
        return;
      }
    }
    if (column == 2) {
      String projectName = (String)this.view.table.getValueAt(row, column);
      Project realised = AccountView.getSequenceManager(this.view).getProject(projectName);
      Filter f = new Filter(e.getComponent(), realised, (int)p.x, (int)p.y);
      f.show();
      if (nil == null) {
        return;
      }
    }
    if (column == 3) {
      String layerName = (String)this.view.table.getValueAt(row, column);
      Group realised = AccountView.getSequenceManager(this.view).getGroup(layerName);
      Filter f = new Filter(e.getComponent(), realised, (int)p.x, (int)p.y);
      f.show();
    }
  }
  
  AccountTableMouseListener(AccountView view) {
    this.view = view;
  }
  
  private static final String[] strings;
  
  // decodes the string table from a length-prefixed data block
  static {
    String[] decrypted = new String[2];
    int count = 0;
    String data = "";
    int dataLength = data.length();
    int chunkLength = 27;
    int offset = -1;
    while (true) {
      offset++;
      char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
      int index = 0;
      do {
        int mask;
        switch (index % 7) {
          case 0:
            mask = 27;
            break;
          case 1:
            mask = 23;
            break;
          case 2:
            mask = 83;
            break;
          case 3:
            mask = 96;
            break;
          case 4:
            mask = 53;
            break;
          case 5:
            mask = 52;
            break;
          default:
            mask = 52;
            break;
        }
        // Each char is XORed with 42 combined with a mask that repeats every seven positions; at
        // index 8 the mask is 23, so the key is 42 ^ 23 = 61.
        chars[index] = (char) (chars[index] ^ (42 ^ mask));
        index++;
      } while (index < chars.length);
      decrypted[count++] = new String(chars).intern();
      offset += chunkLength;
      if (offset < dataLength) {
        chunkLength = data.charAt(offset);
        continue;
      }
      break;
    }
    strings = decrypted;
  }
}
