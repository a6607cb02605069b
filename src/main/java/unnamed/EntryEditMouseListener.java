/*
 * Handles presses on a route's entry table: on the delete column it removes the selected entry
 * after confirmation and renumbers the rest, and on the amount column it opens a small window that
 * replaces, adds to or subtracts from the entry's amount. Rows map to route.entries by index, and
 * columns are found by looking up names from the static string table in view.columnIndexes.
 */
package unnamed;

import geometry.ClickPoint;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

class EntryEditMouseListener
implements MouseListener {
  final RouteEditorFrame view;
  
  public void mouseReleased(MouseEvent e) {
  }
  
  public void mousePressed(MouseEvent e) {
    // A null result leaves only the right button handled; a non-null one also admits the left
    // button and lets control run past each column branch.
    String[] nil = RuntimeFlags.current();
    new ClickPoint(e.getX(), e.getY());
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
    // The selected row, not the press point, picks the entry, and -1 means no selection.
    int row = this.view.table.getSelectedRow();
    if (row < 0) {
      return;
    }
    int column = this.view.table.getSelectedColumn();
    Entry entry = this.view.route.entries.get(row);
    if (column == this.view.columnIndexes.get(strings[24])) {
      String message = strings[14];
      String delete = strings[25];
      int n = JOptionPane.showConfirmDialog(this.view, message, delete, JOptionPane.YES_NO_OPTION);
      if (n != JOptionPane.YES_OPTION) {
        return;
      }
      this.view.tableModel.removeRow(row);
      this.view.route.removeEntry(entry);
      // Remaining entries are renumbered from 0 in list order; deleting row 1 of entries 0, 1, 2
      // leaves two entries whose index, name suffix and column 0 cell become 0 and 1.
      int order = 0;
      Iterator iterator = this.view.route.getEntries().iterator();
      while (iterator.hasNext()) {
        Entry ent = (Entry) iterator.next();
        ent.setIndex(order);
        ent.setName(strings[2] + order);
        this.view.tableModel.setValueAt(order, order, 0);
        ++order;
      }
      if (nil == null) {
        return;
      }
    }
    if (column == this.view.columnIndexes.get(strings[21])) {
      final JFrame frame = new JFrame(strings[11]);
      JPanel main = new JPanel();
      JPanel entryPane = new JPanel();
      main.add(entryPane, strings[10]);
      entryPane.setLayout(new MigLayout("", strings[27], strings[9]));
      entryPane.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), strings[7], TitledBorder.CENTER, TitledBorder.TOP, null, null));
      JLabel label = new JLabel(strings[13]);
      entryPane.add(label, strings[0]);
      long amount = entry.getAmount();
      // The field shows the amount in its dominant unit, the amount divided by the size of one
      // such unit, and the unit box starts on that unit.
      TimeUnit2 unit = DecimalFormatter.dominantTimeUnit(amount);
      double r = amount / TimeUnit2.convert(Integer.valueOf(1), unit);
      final JTextField field = new JTextField();
      field.setText(r + "");
      field.setColumns(10);
      entryPane.add(field, strings[5]);
      JComboBox<TimeUnit2> durations = new JComboBox<TimeUnit2>(TimeUnit2.values());
      durations.setSelectedItem(unit);
      entryPane.add(durations, strings[26]);
      String[] operations = new String[]{strings[8], strings[12], strings[18]};
      final JComboBox opChooser = new JComboBox(operations);
      entryPane.add(opChooser, strings[3]);
      JPanel buttons = new JPanel();
      main.add(buttons, strings[22]);
      JButton apply = new JButton(strings[23]);
      apply.addActionListener(arg0 -> {
        // Non-numeric text makes parseDouble throw, so nothing is stored and the window stays
        // open.
        double a = Double.parseDouble(field.getText());
        String[] flags = RuntimeFlags.current();
        TimeUnit2 time = (TimeUnit2)durations.getSelectedItem();
        // The typed value is converted from the chosen unit and cast to long, dropping any
        // fraction.
        long converted = (long)TimeUnit2.convert(Double.valueOf(a), time);
        String choice = (String)opChooser.getSelectedItem();
        long duration = 0L;
        // strings[16] replaces the amount, strings[4] adds to it and strings[15] subtracts from
        // it; a choice matching none leaves duration at 0, which the shared store below writes.
        if (choice.equals(strings[16])) {
          duration = converted;
          // With non-null flags this branch does not return, and the store at the end writes the
          // same duration unless the choice also matches a later check.
          if (flags == null) {
            entry.setAmount(duration);
            view.tableModel.setValueAt(DecimalFormatter.formatDuration(duration), row, column);
            frame.setVisible(false);
            return;
          }
        }
        if (choice.equals(strings[4])) {
          // With an amount of 5000 and a converted value of 2000, adding gives 7000 and
          // subtracting gives 3000.
          duration = entry.getAmount() + converted;
          if (flags == null) {
            entry.setAmount(duration);
            view.tableModel.setValueAt(DecimalFormatter.formatDuration(duration), row, column);
            frame.setVisible(false);
            return;
          }
        }
        if (choice.equals(strings[15])) {
          duration = entry.getAmount() - converted;
        }
        entry.setAmount(duration);
        view.tableModel.setValueAt(DecimalFormatter.formatDuration(duration), row, column);
        frame.setVisible(false);
      });
      buttons.setLayout(new MigLayout("", strings[6], strings[19]));
      buttons.add(apply, strings[20]);
      JButton cancel = new JButton(strings[1]);
      // Cancel and Apply only hide the window; DISPOSE_ON_CLOSE acts only when the window's own
      // close control is used.
      cancel.addActionListener(arg0 -> frame.setVisible(false));
      buttons.add(cancel, strings[17]);
      frame.setAlwaysOnTop(true);
      frame.setBounds(100, 100, 450, 200);
      frame.add(main);
      frame.setLocationRelativeTo(null);
      frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
      frame.setVisible(true);
    }
  }
  
  public void mouseClicked(MouseEvent e) {
  }
  
  public void mouseEntered(MouseEvent e) {
  }
  
  public void mouseExited(MouseEvent e) {
  }
  
  EntryEditMouseListener(RouteEditorFrame view) {
    this.view = view;
  }
  
  private static final String[] strings;
  
  // decodes the string table from two length-prefixed data blocks
  static {
    String[] decrypted = new String[28];
    int count = 0;
    String data = "";
    int dataLength = data.length();
    int chunkLength = 14;
    int offset = -1;
    int salt = 57;
    boolean lastPart = false;
    while (true) {
      offset++;
      char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
      int index = 0;
      do {
        int mask;
        switch (index % 7) {
          case 0:
            mask = 78;
            break;
          case 1:
            mask = 42;
            break;
          case 2:
            mask = 21;
            break;
          case 3:
            mask = 116;
            break;
          case 4:
            mask = 74;
            break;
          case 5:
            mask = 116;
            break;
          default:
            mask = 127;
            break;
        }
        // Each char is XORed with the salt combined with a mask repeating every seven positions;
        // at index 3 in the first block that is 57 ^ 116 = 77.
        chars[index] = (char) (chars[index] ^ (salt ^ mask));
        index++;
      } while (index < chars.length);
      decrypted[count++] = new String(chars).intern();
      offset += chunkLength;
      if (offset < dataLength) {
        chunkLength = data.charAt(offset);
        continue;
      }
      if (lastPart) {
        break;
      }
      // the second block is read with its own salt
      data = "";
      dataLength = data.length();
      chunkLength = 20;
      // offset starts at -1 because each pass increments it before reading, so the first chunk
      // starts at 0; lastPart makes the next exhausted block end the loop.
      offset = -1;
      salt = 37;
      lastPart = true;
    }
    strings = decrypted;
  }
}
