/*
 * Handles presses on a profile table's selected cell: column 0 and column 1 open a Filter popup
 * for the item or project named there, and column 2 opens an EntryListFrame for the view's project
 * and the named layer.
 */
package unnamed;

import geometry.ClickPoint;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

class RowPopupMouseListener
implements MouseListener {
  final ProfileView view;
  
  public void mouseClicked(MouseEvent e) {
  }
  
  public void mouseReleased(MouseEvent e) {
  }
  
  public void mousePressed(MouseEvent e) {
    // A null result leaves only the right button handled; a non-null one also admits the left
    // button.
    String[] nil = EntryListFrame.getStrings();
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
    int row = this.view.table.getSelectedRow();
    int column = this.view.table.getSelectedColumn();
    if (column == 0) {
      int ID = (Integer)this.view.table.getValueAt(row, column);
      // Column 0 holds an Integer ID, and the item is found by its decimal text, so ID 42 is
      // looked up as "42".
      Item realised = this.view.selector.findItem("" + ID);
      // The popup is placed at the press point over the table.
      Filter f = new Filter(this.view.table, realised, (int)p.x, (int)p.y);
      f.show();
      if (nil == null) {
        return;
      }
    }
    if (column == 1) {
      String projectName = (String)this.view.table.getValueAt(row, column);
      Project realised = this.view.itemsByName.get(projectName);
      Filter f = new Filter(this.view.table, realised, (int)p.x, (int)p.y);
      f.show();
      if (nil == null) {
        return;
      }
    }
    if (column == 2) {
      String layerName = (String)this.view.table.getValueAt(row, column);
      Group layer = this.view.layersByName.get(layerName);
      EntryListFrame editor = new EntryListFrame(this.view.project, layer);
      editor.setVisible(true);
    }
  }
  
  public void mouseEntered(MouseEvent e) {
  }
  
  public void mouseExited(MouseEvent e) {
  }
  
  RowPopupMouseListener(ProfileView view) {
    this.view = view;
  }
}
