/*
 * Measures the width and height of strings using the font and render context taken from a
 * Graphics2D when constructed, so later font changes on that Graphics2D do not affect results.
 */
package unnamed;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;

/**
 * Utility class for a Graphics2D instance that calculates text metrics.
 */
public class TextMeasurer {

    private Font font;
    private FontRenderContext fontRenderContext;

    public TextMeasurer(Graphics2D g) {
        this.font = g.getFont();
        this.fontRenderContext = g.getFontRenderContext();
    }

    /**
     * Returns logical bounds, so height follows the font's line metrics rather than the word's
     * visible glyph outlines.
     */
    private Rectangle2D measureBounds(String word) {
        return font.getStringBounds(word, fontRenderContext);
    }

    public double getTextWidth(String word){
        Rectangle2D bounds = measureBounds(word);
        return bounds.getWidth();
    }

    public double getTextHeight(String word){
        Rectangle2D bounds = measureBounds(word);
        return bounds.getHeight();
    }
}
