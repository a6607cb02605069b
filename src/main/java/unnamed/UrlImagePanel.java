/*
 * Displays an image loaded from a URL at its natural size at the panel's top-left corner. Images
 * are held in a static per-URL cache shared by all instances, so reusing a URL reuses the same
 * Image. setSource replaces the image and repaints.
 */
package unnamed;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JPanel;

public class UrlImagePanel extends JPanel {
    private URL source;

    private Image image = null;

    public int cellWidth = 32;
    public int cellHeight = 32;
    public int gap = 3;

    public URL getSource() {
        return source;
    }

    /**
     * Instantiates a new image panel.
     * @param source the image to render
     */
    public UrlImagePanel(URL source) {
        setOpaque(true);
        setSource(source);
    }

    /**
     * Updates the source and reloads the image.
     * @param source image location
     */
    public void setSource(URL source) {
        String[] strings = ConstantResource.getStrings();
        this.source = source;
        if (source != null) {
            image = loadImage(source);
            // A null string table clears the displayed image, but the loaded image stays in the
            // cache.
            if (strings == null) image = null;
        } else {
            image = null;
        }
        this.repaint();
    }

    protected static Image loadImage(URL path) {
        Image img = imageCache.get(path);
        if (img == null) {
            Toolkit tk = Toolkit.getDefaultToolkit();
            img = tk.createImage(path);
            imageCache.put(path, img);
        }
        return img;
    }

    private static final Map<URL, Image> imageCache = new HashMap<URL, Image>();

    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        // Passing the panel as observer lets it repaint as pixels of an image still loading
        // arrive.
        if (image != null) g.drawImage(image, 0, 0, this);
    }
}
