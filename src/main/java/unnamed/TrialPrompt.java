package unnamed;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 * Tells the user that the program has no valid licence and runs as a trial, limited to what the
 * licence check leaves open.
 */
public final class TrialPrompt {

	private TrialPrompt() {
	}

	/**
	 * @param parent the window the message is shown over
	 * @param config the program's configuration (its name is shown)
	 */
	public static void show(Component parent, AppConfig config) {
		String name = config == null ? "" : config.getAppName();
		Log.logger.info("no valid licence: trial of " + name);
		JOptionPane.showMessageDialog(parent, Messages2.get("license.trial", name), Messages2.get("license.trialTitle"),
				JOptionPane.INFORMATION_MESSAGE);
	}
}
