package unnamed;

/**
 * The settings of one axis of a motion or transform: whether it is used, whether its limits apply,
 * its offset and its range.
 */
public class Axis {
	/** The name of the axis. */
	public String name;
	/** Whether the axis is used. */
	public boolean enabled;
	/** Whether the offset and the range apply. */
	public boolean expanded;
	/** The offset of the axis. */
	public float offset;
	/** The lowest value of the axis. */
	public float min;
	/** The highest value of the axis. */
	public float max;

	/** Sets all the settings of the axis at once. */
	public void update(String name, boolean enabled, boolean expanded, float offset, float min, float max) {
		this.name = name;
		this.enabled = enabled;
		this.expanded = expanded;
		this.offset = offset;
		this.min = min;
		this.max = max;
	}
}
