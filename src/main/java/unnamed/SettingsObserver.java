package unnamed;

import java.util.Observable;
import java.util.Observer;

/**
 * Tells the settings dialog when the locale the program's quantities are written in changed, so that it
 * checks its fields again.
 */
@SuppressWarnings("deprecation")
public class SettingsObserver implements Observer {
	private final SettingsDialog2 dialog;

	public SettingsObserver(SettingsDialog2 dialog) {
		this.dialog = dialog;
	}

	@Override
	public void update(Observable o, Object arg) {
		if (dialog.isDisplayable())
			dialog.refreshState();
	}
}
