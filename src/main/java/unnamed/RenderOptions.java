package unnamed;

/**
 * How one view of the program is drawn: what it shows ({@link ViewMode}), its zoom, whether it is drawn at
 * all and whether it waits to be drawn again.
 */
public class RenderOptions {
	private final ViewMode mode;
	private int zoom;
	private boolean active = true;
	private boolean updatePending;

	public RenderOptions(ViewMode mode) {
		this.mode = mode;
	}

	public ViewMode getMode() {
		return mode;
	}

	public int getZoom() {
		return zoom;
	}

	/** Sets the zoom; the view is to be drawn again. */
	public void setZoom(int zoom) {
		this.zoom = zoom;
		updatePending = true;
	}

	public boolean isActive() {
		return active;
	}

	/** Sets whether the view is drawn; a view made active is to be drawn again. */
	public void setActive(boolean active) {
		if (active && !this.active)
			updatePending = true;
		this.active = active;
	}

	/** @return whether the view waits to be drawn again */
	public boolean isUpdatePending() {
		return updatePending;
	}

	public void setUpdatePending(boolean updatePending) {
		this.updatePending = updatePending;
	}
}
