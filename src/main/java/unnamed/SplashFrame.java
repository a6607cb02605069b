/*
 * Shows an undecorated frame at once, centres it on the screen and sets the given icon, keeping
 * the context it was built with.
 */
package unnamed;

import java.awt.Image;

import javax.swing.JFrame;

class SplashFrame extends JFrame {

  final AppContext context;

  SplashFrame(AppContext context, String title, Image applicationIcon) {
    super(title);
    this.context = context;
    setUndecorated(true);
    setVisible(true);
    setLocationRelativeTo(null);
    setIconImage(applicationIcon);
  }

}
