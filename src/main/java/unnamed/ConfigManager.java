package unnamed;

/**
 * Knows the settings snapshot in force in the program (the one the {@link Application} holds).
 */
public final class ConfigManager {
	private static final ConfigManager instance = new ConfigManager();

	private ConfigManager() {
	}

	public static ConfigManager getInstance() {
		return instance;
	}

	/** @return the settings snapshot in force, or null when none was taken */
	public ConfigSnapshot getActiveConfig() {
		return Application.getConfigSnapshot();
	}

	/** @param config the settings snapshot in force from now on */
	public void setActiveConfig(ConfigSnapshot config) {
		Application.setConfigSnapshot(config);
	}
}
