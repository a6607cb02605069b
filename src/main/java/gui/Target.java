package gui;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;

/**
 * A mark of the middle of the viewer: a frame with a cross inside, drawn in its colour at the centre of the
 * viewer whatever panel holds it.
 */
public class Target extends OverlayElement {

	private static final int SIZE = 20;
	private Color color = Color.WHITE;

	public Color getColor() {
		return color;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	@Override
	public int getSlotWidth() {
		return SIZE;
	}

	@Override
	public int getSlotHeight() {
		return SIZE;
	}

	@Override
	public Shape getShape(Dimension containerSize) {
		return new Rectangle((containerSize.width - SIZE) / 2, (containerSize.height - SIZE) / 2, SIZE, SIZE);
	}

	@Override
	public void paint(Graphics2D g, Dimension containerSize) {
		if (!isVisible())
			return;
		Rectangle r = getShape(containerSize).getBounds();
		g.setColor(color);
		g.setStroke(new BasicStroke(1.5f));
		g.draw(r);
		int cx = (int) r.getCenterX();
		int cy = (int) r.getCenterY();
		g.drawLine(cx - SIZE / 4, cy, cx + SIZE / 4, cy);
		g.drawLine(cx, cy - SIZE / 4, cx, cy + SIZE / 4);
	}
}
