package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

/** A panel that shows a picture fitted into it, or a text while it has none. */
public class ImageViewer extends JPanel {
	private static final long serialVersionUID = 1L;

	private transient BufferedImage image;
	private final String emptyText;

	/**
	 * @param image the picture shown first, or null
	 * @param name the panel's name
	 * @param emptyText the text shown while there is no picture
	 */
	public ImageViewer(BufferedImage image, String name, String emptyText) {
		this(image, name, emptyText, null);
	}

	/** @param background the colour around the picture, or null for the panel's own */
	public ImageViewer(BufferedImage image, String name, String emptyText, Color background) {
		this.image = image;
		this.emptyText = emptyText;
		setName(name);
		if (background != null)
			setBackground(background);
	}

	/** Shows {@code image} (null: none). */
	public void setImage(BufferedImage image) {
		this.image = image;
		repaint();
	}

	/** Shows no picture. */
	public void clear() {
		setImage(null);
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (image == null) {
			if (emptyText != null && !emptyText.isEmpty()) {
				FontMetrics fm = g.getFontMetrics();
				g.drawString(emptyText, (getWidth() - fm.stringWidth(emptyText)) / 2, getHeight() / 2);
			}
			return;
		}
		Dimension d = ScaleUtil.fit(image.getWidth(), image.getHeight(), getSize());
		g.drawImage(image, (getWidth() - d.width) / 2, (getHeight() - d.height) / 2, d.width, d.height, null);
	}

	private final java.util.TreeMap<Integer, ImageMarker> markers = new java.util.TreeMap<>();

	/**
	 * Draws {@code marker} over the picture, in the layer {@code layer} (a marker already there is replaced).
	 * @param repaint whether the panel is drawn again at once
	 */
	public void addMarker(int layer, ImageMarker marker, boolean repaint) {
		markers.put(layer, marker);
		if (repaint)
			repaint();
	}

	/** Takes all markers away. */
	public void clearMarkers() {
		markers.clear();
		repaint();
	}

	@Override
	public void paint(Graphics g) {
		super.paint(g);
		if (image == null || markers.isEmpty())
			return;
		Dimension d = ScaleUtil.fit(image.getWidth(), image.getHeight(), getSize());
		double scale = (double) d.width / image.getWidth();
		for (ImageMarker marker : markers.values())
			marker.paint((java.awt.Graphics2D) g, (getWidth() - d.width) / 2, (getHeight() - d.height) / 2, scale);
	}
}
