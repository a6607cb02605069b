/*
 * Paints the buffered image scaled to the size ScaleUtil.fit derives from the image's dimensions
 * and the panel's current size, anchored at the top-left corner.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

/** Panel to view images. */
final class ImagePanel extends JPanel {

    private final BufferedImage image;

    ImagePanel(BufferedImage image) {
        this.image = image;
    }

    @Override
    public void paint(Graphics g) {
        super.paint(g);
        Dimension d = ScaleUtil.fit(image.getWidth(), image.getHeight(), this.getSize());
        int sx = image.getWidth();
        int sy = image.getHeight();
        // The whole source image is drawn into the fitted rectangle, with black filling any
        // transparent pixels.
        g.drawImage(image, 0, 0, d.width, d.height, 0, 0, sx, sy, Color.black, null);
    }
}
