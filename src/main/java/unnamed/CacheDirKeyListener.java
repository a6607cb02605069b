package unnamed;

/**
 * Marks the cache folder changed when the user types in its field, and checks the fields again.
 */
public class CacheDirKeyListener extends FieldKeyListener {
	public CacheDirKeyListener(SettingsDialog2 dialog) {
		super(dialog);
	}

	@Override
	protected void markChanged() {
		dialog.cacheDirChanged = true;
	}
}
