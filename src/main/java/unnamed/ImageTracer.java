package unnamed;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import measure.Position2;
import measure.Range;

/**
 * Traces a shape in an element's picture: the picture lies centred on a frame, {@code delta} metres a pixel;
 * the pixels at least as bright as a level, within the search area, are taken as the shape.
 */
public final class ImageTracer {
	private ImageTracer() {
	}

	/**
	 * Traces a rectangle (the box of the bright pixels).
	 *
	 * @param centre where in the frame the search area is centred (metres), null for the frame's origin
	 * @param area   the search area's width and height (metres)
	 * @param angle  the turn of the rectangle in the frame (radians), null for none
	 * @return its four corners in the scene, or an empty list when no pixel is bright enough
	 */
	public static List<Position2> traceRectangle(BufferedImage image, double delta, Conversions frame, double level,
			Range centre, Range area, Double angle) {
		double cx = centre != null ? centre.x : 0.0, cy = centre != null ? centre.y : 0.0;
		double turn = angle != null ? angle : 0.0;
		double cos = Math.cos(turn), sin = Math.sin(turn);
		double minU = Double.POSITIVE_INFINITY, minV = minU, maxU = Double.NEGATIVE_INFINITY, maxV = maxU;
		for (double[] p : brightPixels(image, delta, level)) {
			double dx = p[0] - cx, dy = p[1] - cy;
			double u = cos * dx + sin * dy, v = -sin * dx + cos * dy;
			if (area != null && (Math.abs(u) > area.x / 2.0 || Math.abs(v) > area.y / 2.0))
				continue;
			minU = Math.min(minU, u);
			maxU = Math.max(maxU, u);
			minV = Math.min(minV, v);
			maxV = Math.max(maxV, v);
		}
		List<Position2> corners = new ArrayList<>();
		if (minU > maxU)
			return corners;
		double[][] box = { { minU, minV }, { maxU, minV }, { maxU, maxV }, { minU, maxV } };
		for (double[] c : box)
			corners.add(new Position2(frame.toGlobal(cx + cos * c[0] - sin * c[1], cy + sin * c[0] + cos * c[1], 0.0)));
		return corners;
	}

	/**
	 * Traces a circle (the bright pixels' centre, and the radius of their area).
	 *
	 * @param centre where in the frame the search is centred (metres), null for the frame's origin
	 * @param radius the search radius (metres)
	 * @param start  the angle of the first point returned (radians)
	 * @return three points on the circle in the scene, or an empty list when no pixel is bright enough
	 */
	public static List<Position2> traceCircle(BufferedImage image, double delta, Conversions frame, double level,
			Range centre, double radius, double start) {
		double cx = centre != null ? centre.x : 0.0, cy = centre != null ? centre.y : 0.0;
		double sumX = 0, sumY = 0;
		int count = 0;
		for (double[] p : brightPixels(image, delta, level))
			if (Math.hypot(p[0] - cx, p[1] - cy) <= radius) {
				sumX += p[0];
				sumY += p[1];
				count++;
			}
		List<Position2> points = new ArrayList<>();
		if (count == 0)
			return points;
		double mx = sumX / count, my = sumY / count;
		double r = Math.sqrt(count * delta * delta / Math.PI);
		for (int i = 0; i < 3; i++) {
			double a = start + i * 2.0 * Math.PI / 3.0;
			points.add(new Position2(frame.toGlobal(mx + r * Math.cos(a), my + r * Math.sin(a), 0.0)));
		}
		return points;
	}

	/** @return the frame coordinates (metres) of the pixels whose brightness (0-255) is at least {@code level} */
	static List<double[]> brightPixels(BufferedImage image, double delta, double level) {
		List<double[]> result = new ArrayList<>();
		int w = image.getWidth(), h = image.getHeight();
		for (int j = 0; j < h; j++)
			for (int i = 0; i < w; i++) {
				int rgb = image.getRGB(i, j);
				double grey = (((rgb >> 16) & 255) + ((rgb >> 8) & 255) + (rgb & 255)) / 3.0;
				if (grey >= level)
					result.add(new double[] { (i + 0.5 - w / 2.0) * delta, (h / 2.0 - j - 0.5) * delta });
			}
		return result;
	}
}
