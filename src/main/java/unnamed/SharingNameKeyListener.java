package unnamed;

/**
 * Marks the settings changed when the user types in the sharing name field, and checks the fields again.
 */
public class SharingNameKeyListener extends FieldKeyListener {
	public SharingNameKeyListener(SettingsDialog2 dialog) {
		super(dialog);
	}
}
