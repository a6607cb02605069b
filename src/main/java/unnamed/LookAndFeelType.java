package unnamed;

/**
 * The looks the program can take: the JTattoo themes and Nimbus, in the order of the settings' list.
 */
public enum LookAndFeelType {
	AERO("Aero", "com.jtattoo.plaf.aero.AeroLookAndFeel"),
	FAST("Fast", "com.jtattoo.plaf.fast.FastLookAndFeel"),
	MCWIN("McWin", "com.jtattoo.plaf.mcwin.McWinLookAndFeel"),
	ALUMINIUM("Aluminium", "com.jtattoo.plaf.aluminium.AluminiumLookAndFeel"),
	GRAPHITE("Graphite", "com.jtattoo.plaf.graphite.GraphiteLookAndFeel"),
	HIFI("HiFi", "com.jtattoo.plaf.hifi.HiFiLookAndFeel"),
	NOIRE("Noire", "com.jtattoo.plaf.noire.NoireLookAndFeel"),
	TEXTURE("Texture", "com.jtattoo.plaf.texture.TextureLookAndFeel"),
	NIMBUS("Nimbus", "javax.swing.plaf.nimbus.NimbusLookAndFeel");

	private final String themeName;
	private final String className;

	LookAndFeelType(String themeName, String className) {
		this.themeName = themeName;
		this.className = className;
	}

	/** @return the name the settings show */
	public String getThemeName() {
		return themeName;
	}

	/** @return the id the settings keep: the name in lower case */
	public String getThemeId() {
		return name().toLowerCase(java.util.Locale.ROOT);
	}

	/** @return the class of the look and feel */
	public String getClassName() {
		return className;
	}

	/** @return the place in the settings' list */
	public int getIndex() {
		return ordinal();
	}

	/**
	 * @param index a place in the settings' list
	 * @return the look at that place; {@link #ALUMINIUM}, the program's own, for a place out of the list
	 */
	public static LookAndFeelType fromIndex(int index) {
		LookAndFeelType[] all = values();
		return index >= 0 && index < all.length ? all[index] : ALUMINIUM;
	}
}
