/*
 * Measures strings using the font and render context copied from a Graphics2D when the object is
 * built, so later font changes on that Graphics2D do not reach it.
 */
package unnamed;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;

/**
 * Provides text measurement helpers for a specific font and graphics context.
 */
public class TextMetrics {
    private Font font;
    private FontRenderContext fontRenderContext;

    public TextMetrics(Graphics2D g2d) {
        this.font = g2d.getFont();
        this.fontRenderContext = g2d.getFontRenderContext();
    }

    /**
     * Each width or height query recomputes the logical bounds of the whole string.
     */
    private Rectangle2D measureBounds(String text) {
        return font.getStringBounds(text, fontRenderContext);
    }

    public double measureWidth(String text) {
        return measureBounds(text).getWidth();
    }

    public double measureHeight(String text) {
        return measureBounds(text).getHeight();
    }

}
