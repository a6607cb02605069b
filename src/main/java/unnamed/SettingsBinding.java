package unnamed;

/**
 * Ties controls of a settings screen to the settings they edit: one task puts the settings into the
 * controls, the other stores what the controls hold.
 */
public class SettingsBinding {
	private final Runnable apply;
	private final Runnable save;

	/**
	 * @param apply puts the settings into the controls
	 * @param save  stores the values of the controls in the settings
	 */
	public SettingsBinding(Runnable apply, Runnable save) {
		this.apply = apply;
		this.save = save;
	}

	/** Puts the settings into the controls. */
	public void apply() {
		apply.run();
	}

	/** Stores the values of the controls in the settings. */
	public void save() {
		save.run();
	}
}
