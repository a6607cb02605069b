package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Tuple3d;

/**
 * The scans placed so far, each with the point it was taken from, so that a new picture can be placed
 * against the nearest.
 */
public final class ScanFactory {
	private static final Map<ItemConfig, Point3d> places = new ConcurrentHashMap<>();

	private ScanFactory() {
	}

	/** Records that the scan of {@code config} was taken at {@code place}. */
	public static void register(ItemConfig config, Tuple3d place) {
		places.put(config, new Point3d(place));
	}

	/** Forgets the scan of {@code config}. */
	public static void unregister(ItemConfig config) {
		places.remove(config);
	}

	/** @return the scan taken nearest to {@code point}, or null when none is known */
	public static ItemConfig findNearest(Tuple3d point) {
		Point3d p = new Point3d(point);
		ItemConfig nearest = null;
		double best = Double.MAX_VALUE;
		for (Map.Entry<ItemConfig, Point3d> e : places.entrySet()) {
			double d = e.getValue().distanceSquared(p);
			if (d < best) {
				best = d;
				nearest = e.getKey();
			}
		}
		return nearest;
	}
}
