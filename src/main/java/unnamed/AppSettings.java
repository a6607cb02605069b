package unnamed;

/**
 * The user's settings of the program while it runs. There is one.
 */
public class AppSettings {
	/** Whether the offset of a projection is fixed (not to be changed by the user). */
	public static boolean offsetFixed = false;

	private static final AppSettings instance = new AppSettings();

	private volatile boolean enabled = true;

	/** @return the settings */
	public static AppSettings getInstance() {
		return instance;
	}

	/** The same as {@link #getInstance()}. */
	public static AppSettings instance() {
		return instance;
	}

	/** @return a new log of a task titled {@code title} */
	public Log2 createLog(String title) {
		return new Log2(title);
	}

	/** @return whether the program's work is enabled; the licence check fails while it is not */
	public boolean isEnabled() {
		return enabled;
	}

	/** @param enabled whether the program's work is enabled */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	private final PropertyMap values = new PropertyMap();

	/** Sets the named setting to {@code value}. */
	public void set(String name, Object value) {
		values.put(name, value);
	}

	/** @return the named setting, or null when it was not set */
	public Object get(String name) {
		return values.get(name);
	}

	/** @return how saved documents are validated: the setting "validation.mode" (a {@link ValidationMode}'s name), DEFAULT when unset */
	public ValidationMode getValidationMode() {
		Object mode = get("validation.mode");
		if (mode instanceof ValidationMode)
			return (ValidationMode) mode;
		try {
			return mode == null ? ValidationMode.DEFAULT : ValidationMode.valueOf(mode.toString());
		} catch (IllegalArgumentException e) {
			Log.logger.warn("unknown validation mode " + mode);
			return ValidationMode.DEFAULT;
		}
	}

	/** @return the archiver of saved documents, into the setting "archive.folder" or else the home folder's "archive" */
	public Archiver getArchiver() {
		Object folder = get("archive.folder");
		return new Archiver(folder != null ? java.nio.file.Paths.get(folder.toString())
				: AppContext.getInstance().getHomeDir("archive", false));
	}
}
