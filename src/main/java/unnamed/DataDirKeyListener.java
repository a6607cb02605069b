package unnamed;

/**
 * Marks the data folder changed when the user types in its field, and checks the fields again.
 */
public class DataDirKeyListener extends FieldKeyListener {
	public DataDirKeyListener(SettingsDialog2 dialog) {
		super(dialog);
	}

	@Override
	protected void markChanged() {
		dialog.dataDirChanged = true;
	}
}
