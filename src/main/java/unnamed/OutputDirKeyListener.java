package unnamed;

/**
 * Marks the output folder changed when the user types in its field, and checks the fields again.
 */
public class OutputDirKeyListener extends FieldKeyListener {
	public OutputDirKeyListener(SettingsDialog2 dialog) {
		super(dialog);
	}

	@Override
	protected void markChanged() {
		dialog.outputDirChanged = true;
	}
}
