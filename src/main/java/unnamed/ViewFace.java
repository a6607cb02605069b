package unnamed;

/**
 * The sides a 3D viewer can be seen from, with the turn (about the upright axis, in degrees) and the tilt of the
 * look (in degrees, up positive) of each: seen from above, the look goes straight down.
 */
public enum ViewFace {
	FRONT(0, 0),
	RIGHT(90, 0),
	BACK(180, 0),
	LEFT(270, 0),
	UP(0, -90),
	DOWN(0, 90),
	LEFT_45(315, 0),
	RIGHT_45(45, 0);

	private final int yaw;
	private final int pitch;

	ViewFace(int yaw, int pitch) {
		this.yaw = yaw;
		this.pitch = pitch;
	}

	public int getYaw() {
		return yaw;
	}

	public int getPitch() {
		return pitch;
	}
}
