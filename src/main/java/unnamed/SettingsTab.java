package unnamed;

import javax.swing.ImageIcon;

/**
 * The tabs of the settings dialog ({@link SettingsDialog2}), in the order they are shown, with their titles and
 * icons.
 */
public enum SettingsTab {
	GENERAL("settings.tab.general", "settings_general"),
	SHARING("settings.tab.sharing", "settings_sharing"),
	BINDINGS("settings.tab.bindings", "settings_bindings"),
	INTERFACE("settings.tab.interface", "settings_interface"),
	SYSTEM("settings.tab.system", "settings_system");

	/** the folder of the tab icons under the class path's root */
	private static final String ICON_FOLDER = "icons";

	private final String titleKey;
	private final String iconName;

	SettingsTab(String titleKey, String iconName) {
		this.titleKey = titleKey;
		this.iconName = iconName;
	}

	/** @return the title of the tab, in the language in use */
	public String getTitle() {
		return Messages2.text(titleKey);
	}

	/** @return the name of the tab's icon */
	public String getIconName() {
		return iconName;
	}

	/** @return the icon of the tab, 24 pixels wide */
	public ImageIcon getIcon() {
		return IconLoader.load(ICON_FOLDER, iconName, 24);
	}

	/** @return the tab at {@code index}, or null when there is none */
	public static SettingsTab fromIndex(int index) {
		SettingsTab[] tabs = values();
		return index >= 0 && index < tabs.length ? tabs[index] : null;
	}
}
