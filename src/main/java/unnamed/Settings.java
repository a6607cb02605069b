package unnamed;

/**
 * The settings of a run: a settings object that a pipeline or tiler is given, and the kinds of
 * image that an import takes ({@link #POI}, {@link #VIRTUAL}, {@link #UHD}, {@link #PANO}).
 */
public class Settings {

	/** A picture taken at a point of interest. */
	public static final Settings POI = new Settings();
	/** A picture made from the model rather than taken. */
	public static final Settings VIRTUAL = new Settings();
	/** A picture of very high resolution. */
	public static final Settings UHD = new Settings();
	/** A panorama. */
	public static final Settings PANO = new Settings();

	/** The icon of each action of the project browser's tree, by action id (ActionDispatcher puts them). */
	public static final Record actionIcons = new Record();
	/** What the project browser's window holds (its store, tree and panels), by name; set when it is built. */
	public static Record windowInfo;

	private static java.util.prefs.Preferences browser() {
		return java.util.prefs.Preferences.userNodeForPackage(Settings.class).node("browser");
	}

	/** @return the columns of the project browser's tree (setting "columns", comma-separated): name and tag kinds */
	public static String[] getColumns() {
		StringBuilder all = new StringBuilder("name");
		for (TagKind kind : TagKind.values())
			all.append(',').append(kind.getKey());
		return browser().get("columns", all.toString()).split(",");
	}

	/** @return whether several tables may be selected in the project tree at once */
	public static boolean isMultiTableSupport() {
		return browser().getBoolean("multiTable", true);
	}

	/** @return the height of the project tree's header row in pixels (0: as it comes) */
	public static int getHeaderRowHeight() {
		return browser().getInt("headerRowHeight", 0);
	}

	/** @return the attributes the project tree's columns show */
	public static java.util.ArrayList<String> getAttributeList() {
		return new java.util.ArrayList<>(java.util.Arrays.asList(getColumns()));
	}

	/** @return the names of the tag attributes, by attribute */
	public static Record getColumnMetadata() {
		return ElementSetFactory.create(Category.TagElements);
	}

	/** @return the tags the filter panel offers (setting "tags"), or null for its own */
	public static String getTagString() {
		return browser().get("tags", null);
	}

	/** @return the step between two zoom levels */
	public static double getZoomStep() {
		return browser().getDouble("zoomStep", 1.0);
	}

	/** @return the highest zoom level */
	public static double getMaxZoom() {
		return browser().getDouble("maxZoom", 20.0);
	}

	/** Settings with nothing set. */
	public Settings() {
	}

	/**
	 * Whether the program runs in debug mode: it does when its log records debug messages.
	 */
	public static final class DebugMode {

		private DebugMode() {
		}

		/** @return whether the program runs in debug mode */
		public static boolean isEnabled() {
			return Log.logger.isDebugEnabled();
		}
	}
}
