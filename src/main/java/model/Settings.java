package model;

import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 * The processing settings that a settings panel edits: a mode (the index of the chosen entry) and four
 * options. They are read from the user's preferences and written back when the mode is set with
 * {@code save}.
 */
public class Settings {
	private final Preferences store;
	private int mode;
	private boolean firstOption;
	private boolean secondOption;
	private boolean thirdOption;
	private boolean fourthOption;

	/** @param name the name of the preferences node the settings are kept in */
	public Settings(String name) {
		this.store = Preferences.userNodeForPackage(Settings.class).node(name);
		mode = store.getInt("mode", 0);
		firstOption = store.getBoolean("first", false);
		secondOption = store.getBoolean("second", false);
		thirdOption = store.getBoolean("third", false);
		fourthOption = store.getBoolean("fourth", false);
	}

	public int getMode() {
		return mode;
	}

	/**
	 * Sets the mode.
	 *
	 * @param mode  the index of the mode
	 * @param save  whether to write all the settings to the preferences
	 * @param flush whether to have the preferences written to disk at once
	 */
	public void setMode(int mode, boolean save, boolean flush) {
		this.mode = mode;
		if (save) {
			store.putInt("mode", mode);
			store.putBoolean("first", firstOption);
			store.putBoolean("second", secondOption);
			store.putBoolean("third", thirdOption);
			store.putBoolean("fourth", fourthOption);
		}
		if (flush) {
			try {
				store.flush();
			} catch (BackingStoreException e) {
				unnamed.Log.logger.warn("Settings not written: " + e);
			}
		}
	}

	public boolean isFirstOption() {
		return firstOption;
	}

	public void setFirstOption(boolean firstOption) {
		this.firstOption = firstOption;
	}

	public boolean isSecondOption() {
		return secondOption;
	}

	public void setSecondOption(boolean secondOption) {
		this.secondOption = secondOption;
	}

	public boolean isThirdOption() {
		return thirdOption;
	}

	public void setThirdOption(boolean thirdOption) {
		this.thirdOption = thirdOption;
	}

	public boolean isFourthOption() {
		return fourthOption;
	}

	public void setFourthOption(boolean fourthOption) {
		this.fourthOption = fourthOption;
	}
}
