package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import measure.Angle;

/**
 * Draws the handles of elements over a view: vertices, edges and the highlight of a point. Vertices and
 * edges are given as the view draws them (pixel x, pixel y, depth); a highlighted point is a point of the
 * scene, placed through the view.
 */
public final class Painter {
	private Painter() {
	}

	/**
	 * Draws a vertex handle: a square of {@code size} pixels.
	 *
	 * @param point       where the vertex is drawn (pixels)
	 * @param displayMode 0 plain, else dimmed
	 * @param filled      whether the square is filled
	 * @param outlined    whether it gets a dark outline
	 * @param composite   how it is blended into the view ({@link Composites})
	 */
	public static void drawVertex(Angle point, int size, Condition condition, Graphics2D graphics, int displayMode,
			Color color, boolean filled, boolean outlined, Composite composite) {
		if (point == null || graphics == null)
			return;
		Graphics2D g = (Graphics2D) graphics.create();
		try {
			if (composite != null)
				g.setComposite(composite);
			Color c = color == null ? Color.white : (displayMode == 0 ? color : color.darker());
			Rectangle2D square = new Rectangle2D.Double(point.x - size / 2.0, point.y - size / 2.0, size, size);
			g.setColor(c);
			if (filled)
				g.fill(square);
			else
				g.draw(square);
			if (outlined) {
				g.setColor(Color.black);
				g.draw(square);
			}
		} finally {
			g.dispose();
		}
	}

	/** Draws an edge between two drawn points, {@code width} pixels wide (at least one). */
	public static void drawLine(Angle from, Angle to, double width, Color color, Condition condition,
			Graphics2D graphics) {
		if (from == null || to == null || graphics == null)
			return;
		Graphics2D g = (Graphics2D) graphics.create();
		try {
			g.setStroke(new BasicStroke((float) Math.max(1.0, width)));
			g.setColor(color == null ? Color.white : color);
			g.draw(new Line2D.Double(from.x, from.y, to.x, to.y));
		} finally {
			g.dispose();
		}
	}

	/**
	 * Rings the scene point {@code point} where the view draws it, and writes {@code label} beside it; without a
	 * label, the point's coordinates as {@code environment} shows them.
	 */
	public static void drawHighlight(Angle point, String label, Environment environment, Color color,
			Condition condition, Graphics2D graphics) {
		if (point == null || graphics == null)
			return;
		RenderContext view = condition == null ? null : condition.getView();
		Point2D at = view != null ? view.toView(point) : new Point2D.Double(point.x, point.y);
		Graphics2D g = (Graphics2D) graphics.create();
		try {
			g.setColor(color == null ? Color.yellow : color);
			g.setStroke(new BasicStroke(2.0F));
			g.draw(new Ellipse2D.Double(at.getX() - 8, at.getY() - 8, 16, 16));
			String text = label;
			if (text == null && environment != null) {
				Angle shown = environment.toDisplay(point);
				text = String.format("%.3f, %.3f, %.3f", shown.x, shown.y, shown.z);
			}
			if (text != null && !text.isEmpty())
				g.drawString(text, (float) at.getX() + 10, (float) at.getY() - 10);
		} finally {
			g.dispose();
		}
	}
}
