package unnamed;

/**
 * Whether a render of a view is made at all.
 */
public class RenderSettings {
	private boolean enabled;

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
