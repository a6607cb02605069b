package unnamed;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.jogamp.vecmath.Point2d;

/**
 * Drawing helpers of the program's views: icons at a size, text measures, and the state the
 * views are drawn in.
 */
public final class Renderer {
	private static volatile int state;

	private Renderer() {
	}

	/**
	 * @param url  the image
	 * @param size the width and height of the icon
	 * @return the image as an icon of that size, or null when there is no image
	 */
	public static Icon scaleIcon(URL url, int size) {
		if (url == null)
			return null;
		ImageIcon icon = new ImageIcon(url);
		if (icon.getIconWidth() <= 0)
			return null;
		return new ImageIcon(icon.getImage().getScaledInstance(size, size, Image.SCALE_SMOOTH));
	}

	/** @return the height of the text in the font */
	public static float measureText(Graphics2D g, String text, Font font) {
		FontRenderContext context = g.getFontRenderContext();
		return (float) font.getStringBounds(text, context).getHeight();
	}

	/**
	 * Draws a box of a time line and tests a click point against it.
	 *
	 * @param draw       whether to draw the box (else only test)
	 * @param clickPoint the point clicked, may be null
	 * @param g          where to draw, may be null when only testing
	 * @param origin     the top left corner
	 * @param width      the width
	 * @param height     the height
	 * @param style      filled, or filled and outlined
	 * @param fill       the colour it is filled with
	 * @param outline    the colour of its outline
	 * @param lineStyle  the stroke of the outline, or null to take {@code line}
	 * @param line       the stroke of the outline when no line style is given
	 * @param fillMode   how the fill is laid over what is drawn, or null to keep the graphics' own
	 * @param restore    the composite to set after the box, or null to restore the graphics' own
	 * @return whether the click point lies in the box
	 */
	public static boolean drawBox(boolean draw, geometry.ClickPoint clickPoint, Graphics2D g, Point2d origin,
			int width, int height, FillStyle style, Color fill, Color outline, Stroke lineStyle, Stroke line,
			Composite fillMode, Composite restore) {
		if (draw && g != null && width > 0 && height > 0) {
			Composite old = g.getComposite();
			Stroke oldStroke = g.getStroke();
			Rectangle2D box = new Rectangle2D.Double(origin.x, origin.y, width, height);
			if (fillMode != null)
				g.setComposite(fillMode);
			g.setColor(fill);
			g.fill(box);
			g.setComposite(restore != null ? restore : old);
			if (style == FillStyle.FILLED_AND_HEDGE) {
				g.setStroke(lineStyle != null ? lineStyle : line != null ? line : oldStroke);
				g.setColor(outline);
				g.draw(box);
				g.setStroke(oldStroke);
			}
		}
		return clickPoint != null && clickPoint.x >= origin.x && clickPoint.x <= origin.x + width
				&& clickPoint.y >= origin.y && clickPoint.y <= origin.y + height;
	}

	/**
	 * Draws a text with an outline.
	 *
	 * @param g            where to draw
	 * @param text         the text
	 * @param origin       where its base line starts (or its middle, when centred)
	 * @param font         the font
	 * @param centered     whether the text is centred on the origin
	 * @param color        the colour of the text
	 * @param outline      the colour of its outline
	 * @param outlineWidth the width of the outline
	 * @param outlineAlpha how opaque the outline is, 0 to 1
	 * @param transform    the transform to draw in
	 */
	public static void drawText(Graphics2D g, String text, Point2d origin, Font font, boolean centered, Color color,
			Color outline, float outlineWidth, float outlineAlpha, AffineTransform transform) {
		if (g == null || text == null || text.isEmpty())
			return;
		AffineTransform oldTransform = g.getTransform();
		Composite oldComposite = g.getComposite();
		Stroke oldStroke = g.getStroke();
		if (transform != null)
			g.transform(transform);
		FontRenderContext context = g.getFontRenderContext();
		GlyphVector glyphs = font.createGlyphVector(context, text);
		double x = origin.x - (centered ? glyphs.getVisualBounds().getWidth() / 2 : 0);
		Shape shape = glyphs.getOutline((float) x, (float) origin.y);
		if (outlineWidth > 0) {
			g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, Math.max(0f, Math.min(1f, outlineAlpha))));
			g.setStroke(new BasicStroke(outlineWidth));
			g.setColor(outline);
			g.draw(shape);
			g.setComposite(oldComposite);
		}
		g.setColor(color);
		g.fill(shape);
		g.setStroke(oldStroke);
		g.setTransform(oldTransform);
	}

	/** @return the state the views are drawn in; 0 when selection takes precedence over hovering */
	public static int getState() {
		return state;
	}

	public static void setState(int newState) {
		state = newState;
	}
}
