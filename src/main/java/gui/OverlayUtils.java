package gui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import unnamed.Log;

/**
 * Helpers of the overlay controls: icons loaded to a size, paints that follow a state, and the settings of buttons
 * and marks.
 */
public final class OverlayUtils {

	/** A paint that is {@code on} while its condition holds and {@code off} otherwise. */
	static final class ConditionalPaint implements Paint {
		private final Paint on;
		private final Paint off;
		private final BooleanSupplier condition;

		ConditionalPaint(Paint on, Paint off, BooleanSupplier condition) {
			this.on = on;
			this.off = off;
			this.condition = condition;
		}

		Paint current() {
			return condition.getAsBoolean() ? on : off;
		}

		@Override
		public PaintContext createContext(ColorModel cm, Rectangle deviceBounds, Rectangle2D userBounds,
				AffineTransform xform, RenderingHints hints) {
			return current().createContext(cm, deviceBounds, userBounds, xform, hints);
		}

		@Override
		public int getTransparency() {
			return current().getTransparency();
		}
	}

	private OverlayUtils() {
	}

	/**
	 * Loads the icon {@code file} (a file, else a resource of the class path under that path) scaled to
	 * {@code size} pixels square. An icon that cannot be read is logged with {@code requester} and comes as an empty
	 * (transparent) icon of that size, so that the control still takes its place.
	 */
	public static IconPaint loadIcon(Path file, int size, Object requester) {
		BufferedImage read = null;
		try (InputStream in = open(file)) {
			if (in != null)
				read = ImageIO.read(in);
		} catch (IOException e) {
			Log.LOGGER.warn("icon " + file + " of " + requester + " cannot be read", e);
		}
		BufferedImage icon = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
		if (read == null) {
			Log.LOGGER.warn("icon " + file + " of " + requester + " is missing");
			return new IconPaint(icon);
		}
		Graphics2D g = icon.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g.drawImage(read, 0, 0, size, size, null);
		g.dispose();
		return new IconPaint(icon);
	}

	private static InputStream open(Path file) throws IOException {
		if (Files.isRegularFile(file))
			return Files.newInputStream(file);
		String resource = file.toString().replace('\\', '/');
		return OverlayUtils.class.getClassLoader().getResourceAsStream(resource);
	}

	/** @return a paint that is {@code on} while {@code condition} holds and {@code off} otherwise */
	public static Paint conditionalPaint(Paint on, Paint off, BooleanSupplier condition) {
		return new ConditionalPaint(on, off, condition);
	}

	/** @return the paint that {@code paint} stands for now (a conditional paint's current one) */
	public static Paint resolve(Paint paint) {
		while (paint instanceof ConditionalPaint conditional)
			paint = conditional.current();
		return paint;
	}

	public static void setNormalPaint(OverlayButton button, Paint paint) {
		button.normalPaint = paint;
	}

	public static void setPressedPaint(OverlayButton button, Paint paint) {
		button.pressedPaint = paint;
	}

	public static void setColor(Target target, Color color) {
		target.setColor(color);
	}
}
