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
