/*
 * Listens for mouse events on an EntryListFrame but acts on none: each press only calls
 * EntryListFrame.getStrings() and builds a ClickPoint, then returns, and every other event method
 * is empty.
 */
package unnamed;

import geometry.ClickPoint;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

class DialogMouseListener
implements MouseListener {
  final EntryListFrame target;
  
  public void mouseClicked(MouseEvent e) {
  }
  
  public void mouseReleased(MouseEvent e) {
  }
  
  public void mousePressed(MouseEvent e) {
    EntryListFrame.getStrings();
    new ClickPoint(e.getX(), e.getY());
    // no button is handled here
    switch (e.getButton()) {
      default: {
        return;
      }
    }
  }
  
  public void mouseEntered(MouseEvent e) {
  }
  
  public void mouseExited(MouseEvent e) {
  }
  
  DialogMouseListener(EntryListFrame target) {
    this.target = target;
  }
}
