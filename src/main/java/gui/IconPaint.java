package gui;

import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.image.BufferedImage;

/**
 * An icon that can stand where a {@link java.awt.Paint} is asked for: a button draws it as its picture, other
 * shapes are filled with it as a texture.
 */
public class IconPaint extends TexturePaint {

	public IconPaint(BufferedImage image) {
		super(image, new Rectangle(0, 0, image.getWidth(), image.getHeight()));
	}

	public int getWidth() {
		return getImage().getWidth();
	}

	public int getHeight() {
		return getImage().getHeight();
	}
}
