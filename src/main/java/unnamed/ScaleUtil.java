package unnamed;

import java.awt.Dimension;

/**
 * Sizes for drawing a picture scaled into a room.
 */
final class ScaleUtil {

	private ScaleUtil() {
	}

	/**
	 * The largest size of a {@code width} x {@code height} picture that fits {@code room} and keeps
	 * the picture's proportions.
	 * @param width the picture's width
	 * @param height the picture's height
	 * @param room the space to fill
	 * @return the scaled size, at least 1 x 1 where the picture is not empty
	 */
	static Dimension fit(int width, int height, Dimension room) {
		if (width <= 0 || height <= 0)
			return new Dimension(0, 0);
		double scale = Math.min(room.width / (double) width, room.height / (double) height);
		return new Dimension(Math.max(1, (int) Math.round(width * scale)), Math.max(1, (int) Math.round(height * scale)));
	}
}
