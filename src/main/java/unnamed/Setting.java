package unnamed;

import java.util.prefs.Preferences;

/**
 * The unit in which a {@link QuantityType} is shown, and the number of decimals it is shown with. Both are
 * kept in the user's preferences.
 */
public class Setting {
	/** Where the unit settings are kept. */
	static final Preferences STORE = Preferences.userNodeForPackage(Setting.class).node("units");
	private static final String DECIMALS = ".decimals";

	private final QuantityType type;
	private final String key;
	private Choice value;

	Setting(QuantityType type, String key) {
		this.type = type;
		this.key = key;
	}

	/** @return the name of the setting as the user reads it */
	public String getLabel() {
		return Messages.get("unit." + key);
	}

	/** @return the unit chosen; the first unit of the quantity while none was chosen */
	public Choice getValue() {
		if (value == null) {
			Enum<?>[] units = type.getType().getEnumConstants();
			value = (Choice) units[0];
			String saved = STORE.get(key, null);
			for (Enum<?> unit : units)
				if (unit.name().equals(saved))
					value = (Choice) unit;
		}
		return value;
	}

	/**
	 * Chooses the unit.
	 *
	 * @param unit one of the units of the quantity
	 * @param save whether to keep it in the preferences too
	 */
	public void setValue(Choice unit, boolean save) {
		value = unit;
		if (save)
			STORE.put(key, ((Enum<?>) unit).name());
	}

	/** @return the number of decimals of this setting, or null when it has none of its own */
	Integer getDecimals() {
		return decimals(key + DECIMALS);
	}

	/** Sets the number of decimals of this setting; null to have none of its own. */
	void setDecimals(Integer decimals) {
		setDecimals(key + DECIMALS, decimals);
	}

	static Integer decimals(String name) {
		int n = STORE.getInt(name, -1);
		return n < 0 ? null : n;
	}

	static void setDecimals(String name, Integer decimals) {
		if (decimals == null)
			STORE.remove(name);
		else
			STORE.putInt(name, decimals);
	}
}
