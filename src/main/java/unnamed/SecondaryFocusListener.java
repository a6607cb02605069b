/*
 * Mirrors a ProfileView's window focus in the ItemStore's focus registry: gaining focus registers
 * the view and losing focus unregisters it, each time the event arrives.
 */
package unnamed;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

class SecondaryFocusListener
implements WindowFocusListener {
  final ProfileView target;
  
  private final ItemStore registry;
  
  SecondaryFocusListener(ProfileView target, ItemStore registry) {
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
