package unnamed;

import gui.OverlayPanel;

/**
 * The ways a navigation button moves a viewer's camera, each one step to its right, up or forward (or back).
 */
public enum MoveDirection {
	MOVE_RIGHT(1, 0, 0),
	MOVE_LEFT(-1, 0, 0),
	MOVE_UP(0, 1, 0),
	MOVE_DOWN(0, -1, 0),
	MOVE_FORWARD(0, 0, 1),
	MOVE_BACKWARD(0, 0, -1);

	private final int right;
	private final int up;
	private final int forward;

	MoveDirection(int right, int up, int forward) {
		this.right = right;
		this.up = up;
		this.forward = forward;
	}

	/** Moves the camera of {@code viewer} one step this way. */
	public void apply(OverlayPanel.Flags viewer) {
		viewer.move(right, up, forward);
	}
}
