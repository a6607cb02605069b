package settings;

import java.util.prefs.Preferences;

import unnamed.ControlKey;
import unnamed.Messages;

/**
 * A setting that the user chooses in a list: which mouse button does what. Its value is kept in the
 * preferences node of the group it belongs to, under the setting's name.
 */
public class SettingItem {
	private final ControlKey key;
	private final Preferences store;
	private final String defaultValue;

	/**
	 * @param key          the setting
	 * @param store        where the value is kept
	 * @param defaultValue the value while none was chosen
	 */
	public SettingItem(ControlKey key, Preferences store, String defaultValue) {
		this.key = key;
		this.store = store;
		this.defaultValue = defaultValue;
	}

	public ControlKey getKey() {
		return key;
	}

	/** @return the name of the setting as the user reads it */
	public String getLabel() {
		return Messages.get("settings." + key.name());
	}

	/** @return the value chosen, or the default */
	public String getValue() {
		return store.get(key.name(), defaultValue);
	}

	/** Keeps the value chosen. */
	public void setValue(String value) {
		store.put(key.name(), value);
	}
}
