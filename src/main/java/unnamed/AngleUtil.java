package unnamed;

/**
 * The angles of scans: kept in radians, shown and imported in degrees.
 */
public final class AngleUtil {
	private AngleUtil() {
	}

	/** @return the angle {@code radians} in degrees, between 0 and 360 */
	public static Double parseAngle(double radians) {
		double degrees = Math.toDegrees(radians) % 360.0;
		return degrees < 0 ? degrees + 360.0 : degrees;
	}

	/** @return the angle {@code degrees} in radians, between 0 and 2 pi */
	public static Double normalize(double degrees) {
		double radians = Math.toRadians(degrees) % (2 * Math.PI);
		return radians < 0 ? radians + 2 * Math.PI : radians;
	}
}
