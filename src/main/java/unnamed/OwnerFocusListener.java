/*
 * Mirrors a RouteEditorFrame's window focus in the ItemStore's focus registry: gaining focus
 * registers the frame and losing focus unregisters it, each time the event arrives.
 */
package unnamed;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

class OwnerFocusListener
implements WindowFocusListener {
  final RouteEditorFrame target;
  
  private final ItemStore registry;
  
  OwnerFocusListener(RouteEditorFrame target, ItemStore registry) {
    this.target = target;
    this.registry = registry;
  }
  
  @Override
  public void windowLostFocus(WindowEvent e) {
    this.registry.getFocusRegistry().unregister(target);
  }
  
  @Override
  public void windowGainedFocus(WindowEvent e) {
    this.registry.getFocusRegistry().register(target);
  }
}
