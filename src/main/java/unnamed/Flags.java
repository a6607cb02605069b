package unnamed;

/**
 * Flags that are read from a source and can be read again.
 */
class Flags {
	/** Whether drawing waits for the screen's refresh (vertical sync). */
	static boolean vsyncEnabled;

	/** The shared marker that a dialog stores once its texts were set. */
	private static int[] marker;

	static void store(int[] value) {
		marker = value;
	}

	static int[] stored() {
		return marker;
	}

	/** The flag texts set for the whole program (none by default). */
	private static volatile String[] programFlags = new String[0];

	/** @return a copy of the flag texts set for the whole program; never null (empty when none is set) */
	static String[] getFlags() {
		return programFlags.clone();
	}

	/** @return whether a spreading job's messages name only its own phase: so while the program runs in debug mode */
	static boolean showPropagationDetails() {
		return Settings.DebugMode.isEnabled();
	}

	private final java.util.function.Supplier<String[]> source;
	private volatile String[] values = new String[0];

	Flags(java.util.function.Supplier<String[]> source) {
		this.source = source;
	}

	/** Flags without a source of their own: they hold what {@link #load(String[])} gives. */
	Flags() {
		this.source = () -> values;
	}

	/** Takes {@code lines} as the flags that are set. */
	void load(String[] lines) {
		values = lines == null ? new String[0] : lines.clone();
	}

	/** Reads the flags again from their source. */
	void refresh() {
		String[] read = source.get();
		values = read == null ? new String[0] : read.clone();
	}

	/** @return whether {@code flag} was set when the flags were last read */
	boolean isSet(String flag) {
		for (String v : values)
			if (v.equals(flag))
				return true;
		return false;
	}

	// The view these flags belong to: what shows it, the hooks of its actions, its canvas, option and zoom,
	// and whether it is to be drawn again (the scene settings dialog and the zoom panel work on it).
	private final ViewHooks hooks = new ViewHooks();
	private final ViewCanvas canvas = new ViewCanvas();
	private volatile ZoomPanel zoomPanel;
	private volatile ViewOption viewOption = ViewOption.DEFAULT;
	private volatile int zoomX = 100;
	private volatile int zoomY = 100;
	private volatile boolean dirty;

	/** @return the view mode named {@code text} (case is ignored), or {@link ViewMode#DEFAULT} for another text */
	static ViewMode parse(String text) {
		for (ViewMode mode : ViewMode.values())
			if (mode.name().equalsIgnoreCase(text == null ? "" : text.trim()))
				return mode;
		return ViewMode.DEFAULT;
	}

	/** Has the view drawn again; when {@code reread}, its flags are read again from their source first. */
	void setRefresh(boolean reread) {
		if (reread)
			refresh();
		setDirty(true);
	}

	/** @return whether the view waits to be drawn again */
	boolean isDirty() {
		return dirty;
	}

	void setDirty(boolean dirty) {
		this.dirty = dirty;
		if (dirty)
			canvas.repaint();
	}

	/** @return the zoom panel that shows the view, or null */
	ZoomPanel getZoomPanel() {
		return zoomPanel;
	}

	void setZoomPanel(ZoomPanel zoomPanel) {
		this.zoomPanel = zoomPanel;
	}

	ViewHooks getHooks() {
		return hooks;
	}

	ViewCanvas getCanvas() {
		return canvas;
	}

	ViewOption getViewOption() {
		return viewOption;
	}

	/** Sets how the view is handled; the default way shows the default cursor again. */
	void setViewOption(ViewOption option) {
		viewOption = option != null ? option : ViewOption.DEFAULT;
		if (viewOption == ViewOption.DEFAULT)
			canvas.setCursor(java.awt.Cursor.getDefaultCursor());
	}

	/** Sets the zoom of the view across and down, in percent; the view is to be drawn again. */
	void setZoom(int x, int y) {
		zoomX = x;
		zoomY = y;
		setDirty(true);
	}

	int getZoomX() {
		return zoomX;
	}

	int getZoomY() {
		return zoomY;
	}

	/** @return the flags set when they were last read, separated by spaces */
	String getPattern() {
		return String.join(" ", values);
	}

	/** @return the name of the way the view is handled */
	String getMode() {
		return viewOption.name().toLowerCase(java.util.Locale.ROOT);
	}
}
