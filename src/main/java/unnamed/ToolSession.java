package unnamed;

/**
 * The working session of a tool panel: whether its licence was granted to it, which the licence
 * code records (nothing is licensed until it does), and the action mode of the context.
 */
public class ToolSession {
	private final AppContext3 context;
	private volatile boolean licensed;

	/** A session working in {@code context}. */
	public ToolSession(AppContext3 context) {
		this.context = context;
	}

	/** @return whether the licence code granted this session its licence */
	public boolean isLicensed() {
		return licensed;
	}

	/** Records whether the licence code granted this session its licence. */
	public void setLicensed(boolean licensed) {
		this.licensed = licensed;
	}

	/** Switches the context's action mode on or off. */
	public void toggleActionMode() {
		context.setActionModeActive(!context.isActionModeActive());
	}
}
