package unnamed;

/**
 * Marks the settings changed when the user types in the working folder field, and checks the fields again.
 */
public class WorkDirKeyListener extends FieldKeyListener {
	public WorkDirKeyListener(SettingsDialog2 dialog) {
		super(dialog);
	}
}
