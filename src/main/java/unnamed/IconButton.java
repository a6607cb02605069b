package unnamed;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;

/**
 * A button that shows its image scaled to the space inside its border (the icon chooser of the demo frame).
 */
public class IconButton extends JButton {
	private static final long serialVersionUID = 1L;

	/** The name of the last image chosen for an icon button, null until one is chosen. */
	private static volatile String label;

	public IconButton() {
		setFocusPainted(false);
	}

	/** @return the name of the last image chosen (see {@link IconAction}), or null */
	public static String loadLabel() {
		return label;
	}

	static void storeLabel(String text) {
		label = text;
	}

	@Override
	protected void paintComponent(Graphics g) {
		Icon icon = getIcon();
		if (!(icon instanceof ImageIcon) || ((ImageIcon) icon).getImage() == null) {
			super.paintComponent(g);
			return;
		}
		Insets in = getInsets();
		int w = getWidth() - in.left - in.right;
		int h = getHeight() - in.top - in.bottom;
		if (w <= 0 || h <= 0) {
			return;
		}
		Image image = ((ImageIcon) icon).getImage();
		g.drawImage(image, in.left, in.top, w, h, this);
	}
}
