package unnamed;

/** One point read from a point source: its position, intensity and index in the source ({@code -1}: unreadable). */
public class PointRecord {
	public final double x;
	public final double y;
	public final double z;
	public final float intensity;
	private final long index;

	public PointRecord(double x, double y, double z, float intensity, long index) {
		this.x = x;
		this.y = y;
		this.z = z;
		this.intensity = intensity;
		this.index = index;
	}

	/** @return the point's place in its source, {@code -1} for a line that held no point */
	public long getIndex() {
		return index;
	}
}
