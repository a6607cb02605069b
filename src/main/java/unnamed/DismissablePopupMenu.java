/*
 * A popup menu that closes itself in response to global AWT events instead of selection changes.
 * When it is registered as an AWT event listener, eventDispatched hides it on any key event while
 * it is showing, and on mouse clicks outside its on-screen area. A click inside the anchor
 * component keeps it open while the anchor is showing. Whether the later checks still run after a
 * hide depends on Environment2.flags() returning null.
 */
package unnamed;

import java.awt.AWTEvent;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.AWTEventListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

class DismissablePopupMenu extends JPopupMenu implements AWTEventListener {
   private static final long serialVersionUID = 1L;
   /**
    * Component whose screen area counts as inside the menu for click tests.
    */
   private final Anchor anchor;
   final PopupHost host;

   public DismissablePopupMenu(PopupHost host, Anchor anchor) {
        this.host = host;
        this.anchor = anchor;
   }

   // Selection changes do not close this menu
   @Override
   public void menuSelectionChanged(boolean selected) {
   }

   @Override
   public void eventDispatched(AWTEvent event) {
      String[] flags = Environment2.flags();
      // Any key event hides the menu. A null flags array ends handling here; otherwise the click
      // checks below still run.
      if(event instanceof KeyEvent && this.isShowing()) {
         this.setVisible(false);
         if(flags == null) {
            return;
         }
      }

      // Only MOUSE_CLICKED events are MouseEvents with this id, so the cast on the next line
      // holds.
      if(event.getID() == MouseEvent.MOUSE_CLICKED && this.isShowing()) {
         Point location = ((MouseEvent) event).getLocationOnScreen();
         // getBounds is relative to the parent, so its origin is replaced with the screen location
         // to match the click's screen point.
         Rectangle bounds = this.getBounds();
         bounds.setLocation(this.getLocationOnScreen());
         if(this.anchor.isShowing()) {
            Rectangle anchorBounds = this.anchor.getBounds();
            anchorBounds.setLocation(this.anchor.getLocationOnScreen());
            if(bounds.contains(location) || anchorBounds.contains(location)) {
               return;
            }

            this.setVisible(false);
            if(flags == null) {
               return;
            }
         }

         // Reached when the anchor is hidden, or when flags were non-null after the anchor test.
         if(!bounds.contains(location)) {
            this.setVisible(false);
         }
      }
   }
}
