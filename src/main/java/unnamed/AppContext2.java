package unnamed;

/**
 * The context a part of the program works in: the view it shows in and the properties it keeps.
 * The context in use is the program's current context.
 */
public class AppContext2 {
	private static volatile AppContext2 current = new AppContext2();

	private View view;
	private final PropertyMap properties = new PropertyMap();
	private final java.util.List<Object> listeners = new java.util.concurrent.CopyOnWriteArrayList<>();

	/** @return the program's event bus: the current context, whose listeners are told of the changes */
	public static AppContext2 getEventBus() {
		return getInstance();
	}

	/** Registers something told of the changes of the context, once. */
	public void addListener(Object listener) {
		if (listener != null && !listeners.contains(listener))
			listeners.add(listener);
	}

	/** @return what was registered with {@link #addListener(Object)} */
	public java.util.List<Object> getListeners() {
		return listeners;
	}

	/** The same as {@link #addListener(Object)}. */
	public void register(Object listener) {
		addListener(listener);
	}

	/** Stops telling {@code listener} of the changes of the context. */
	public void removeListener(Object listener) {
		listeners.remove(listener);
	}

	/** The same as {@link #removeListener(Object)}. */
	public void unregister(Object listener) {
		removeListener(listener);
	}

	/** Tells each registered {@link DataListener2} that the data changed. */
	public void fireDataChanged(DataEvent event) {
		if (suspendedBy != null) {
			heldEvents.add(event);
			return;
		}
		for (Object listener : listeners) {
			if (listener instanceof DataListener2)
				((DataListener2) listener).dataChanged(event);
		}
	}

	/** Tells each registered {@link DockListener} that {@code item} was added to the program's items. */
	public void fireItemAdded(Object item) {
		fireItemEvent(DockListener::onItemAdded, item);
	}

	/** Tells each registered {@link DockListener} that {@code item} was removed from the program's items. */
	public void fireItemRemoved(Object item) {
		fireItemEvent(DockListener::onItemRemoved, item);
	}

	/** Tells each registered {@link DockListener} that {@code item} changed. */
	public void fireItemUpdated(Object item) {
		fireItemEvent(DockListener::onItemUpdated, item);
	}

	// The event (from this context) holds the item under "item" and, when the document's session has one, its
	// current folder (the folder the program works in) under "folder".
	private void fireItemEvent(java.util.function.BiConsumer<DockListener, AttributeHolder> call, Object item) {
		PropertyMap data = new PropertyMap();
		data.put("item", item);
		Folder folder = currentSession().getFolder();
		if (folder != null)
			data.put("folder", folder);
		AttributeHolder event = new AttributeHolder(this, data);
		for (Object listener : listeners)
			if (listener instanceof DockListener)
				call.accept((DockListener) listener, event);
	}

	private final DocumentRegistry registry = new DocumentRegistry();

	/** @return the program's settings that documents are saved with */
	public AppSettings getPreferences() {
		return AppSettings.getInstance();
	}

	/** @return the documents known in this context, by their files */
	public DocumentRegistry getRegistry() {
		return registry;
	}

	/** @return the context in use */
	public static AppContext2 getInstance() {
		return current;
	}

	/** @return the same as {@link #getInstance()} */
	public static AppContext2 instance() {
		return current;
	}

	/** @return the same as {@link #getInstance()} */
	public static AppContext2 current() {
		return current;
	}

	/** @return the same as {@link #getInstance()} */
	public static AppContext2 getCurrent() {
		return current;
	}

	/** @return the same as {@link #getInstance()} */
	public static AppContext2 getApp() {
		return current;
	}

	/** Makes {@code context} the context in use. */
	public static void setCurrent(AppContext2 context) {
		current = context;
	}

	/**
	 * Runs {@code action} on each context of the program (the one in use).
	 *
	 * @param action what is done with a context
	 */
	public static void forEachContext(java.util.function.Consumer<AppContext2> action) {
		AppContext2 c = current;
		if (c != null)
			action.accept(c);
	}

	/** @return the stage of the context's life: initialised once it shows in a view */
	public LifecycleState getLifecycle() {
		return view == null ? LifecycleState.CREATED : LifecycleState.INITIALIZED;
	}

	private AppContext4 projectContext;

	/** @return the context of the project open in the main window, or null */
	public AppContext4 getProjectContext() {
		return projectContext;
	}

	/** @param projectContext the context of the project open in the main window */
	public void setProjectContext(AppContext4 projectContext) {
		this.projectContext = projectContext;
	}

	/** @return the view the context shows in, or null */
	public View getView() {
		return view;
	}

	public void setView(View view) {
		this.view = view;
	}

	private Folder currentFolder;

	/** @return the folder of the project open in the context, or null when none is open */
	public Folder getCurrentFolder() {
		return currentFolder;
	}

	/** @return the same as {@link #getCurrentFolder()} */
	public Folder getFolder() {
		return currentFolder;
	}

	/** @param folder the folder of the project now open in the context, or null */
	public void setCurrentFolder(Folder folder) {
		this.currentFolder = folder;
	}

	/** @return the properties the context keeps */
	public PropertyMap getProperties() {
		return properties;
	}

	// The effect the view is drawn with (EffectSettingsPanel): scale, brightness (-1..1), inversion, and
	// the count, width, spacing and ratio of its bands. A setter given {@code repaint} repaints the view.
	private double effectScale = 2;
	private float effectBrightness;
	private boolean effectInverted;
	private int effectCount = 20;
	private int effectWidth = 50;
	private double effectSpacing = 1;
	private double effectRatio = 0.2;

	/** @return the settings of the context; the same as {@link #getProperties()} */
	public PropertyMap getSettings() {
		return properties;
	}

	public int getScale() {
		return (int) effectScale;
	}

	public void setScale(int scale, boolean repaint) {
		setScaleDouble(scale, repaint);
	}

	public void setScaleDouble(double scale, boolean repaint) {
		effectScale = scale;
		repaintView(repaint);
	}

	public float getBrightness() {
		return effectBrightness;
	}

	public void setBrightness(float brightness, boolean repaint) {
		effectBrightness = brightness;
		repaintView(repaint);
	}

	public boolean isInverted() {
		return effectInverted;
	}

	/** @param inverted 1 for inverted colours, 0 for normal ones */
	public void setInvertedFlag(int inverted, boolean repaint) {
		effectInverted = inverted != 0;
		repaintView(repaint);
	}

	public int getCount() {
		return effectCount;
	}

	public void setCount(int count, boolean repaint) {
		effectCount = count;
		repaintView(repaint);
	}

	public int getWidth() {
		return effectWidth;
	}

	public void setWidth(int width, boolean repaint) {
		effectWidth = width;
		repaintView(repaint);
	}

	public double getSpacing() {
		return effectSpacing;
	}

	public void setSpacing(int spacing, boolean repaint) {
		effectSpacing = spacing;
		repaintView(repaint);
	}

	public double getRatio() {
		return effectRatio;
	}

	private void repaintView(boolean repaint) {
		if (repaint && view != null && view.getComponent() != null)
			view.getComponent().repaint();
	}

	// The render options of the views that draw in this context (SettingsPanel2 sets their zoom and draws them again).
	private final java.util.List<RenderOptions> views = new java.util.concurrent.CopyOnWriteArrayList<>();

	/** Adds the render options of a view that draws in this context. */
	public void addView(RenderOptions options) {
		views.add(options);
	}

	/** @return the render options of the views, in the order they were added */
	public java.util.List<RenderOptions> getViews() {
		return views;
	}

	/** @return the render options of the views that show {@code mode} */
	public java.util.List<RenderOptions> getViews(ViewMode mode) {
		java.util.List<RenderOptions> found = new java.util.ArrayList<>();
		for (RenderOptions options : views)
			if (options.getMode() == mode)
				found.add(options);
		return found;
	}

	// The scene settings dialog's view values (metres and zoom) and the level of detail the build offers.
	private double viewZoom = 1;
	private double viewWidth = 1;
	private double viewHeight = 1;
	private double viewDistance = 1;
	private Detail buildDetail = Detail.MEDIUM;
	private final java.util.List<Flags> flagsList = new java.util.concurrent.CopyOnWriteArrayList<>();

	/** @return the highest level of detail the program's build draws the scene with */
	public Detail getBuildFlags() {
		return buildDetail;
	}

	public void setBuildFlags(Detail detail) {
		buildDetail = detail != null ? detail : Detail.VERY_LOW;
	}

	/** @return the views open in this context (a view adds itself when it opens) */
	public java.util.List<Flags> getFlagsList() {
		return flagsList;
	}

	/** @return the view of the project open in the main window, or null */
	public ViewModel getCurrentView() {
		Workspace workspace = projectContext != null ? projectContext.getWorkspace() : null;
		return workspace != null ? workspace.getView() : null;
	}

	/** @return what controls the view of the project open: its view, or an empty one when none is open */
	public ViewModel getController() {
		ViewModel view = getCurrentView();
		return view != null ? view : new ViewModel(null);
	}

	/** @return the main window of the project open, else the first frame shown, or null */
	public javax.swing.JFrame getFrame() {
		javax.swing.JFrame frame = projectContext != null ? projectContext.getMainWindow() : null;
		return frame != null ? frame : Application.getInstance().getFrame();
	}

	public double getZoom() {
		return viewZoom;
	}

	public void setZoom(double zoom, boolean repaint) {
		viewZoom = zoom;
		repaintView(repaint);
	}

	public double getViewWidth() {
		return viewWidth;
	}

	/** Sets the width of the view in metres. */
	public void setWidth(double metres, boolean repaint) {
		viewWidth = metres;
		repaintView(repaint);
	}

	public double getViewHeight() {
		return viewHeight;
	}

	/** Sets the height of the view in metres. */
	public void setHeight(double metres, boolean repaint) {
		viewHeight = metres;
		repaintView(repaint);
	}

	public double getViewDistance() {
		return viewDistance;
	}

	/** Sets the distance of the view in metres. */
	public void setDistance(double metres, boolean repaint) {
		viewDistance = metres;
		repaintView(repaint);
	}

	public void setScale(double scale, boolean repaint) {
		setScaleDouble(scale, repaint);
	}

	/** Has every view drawn again. */
	public void repaintAll() {
		for (RenderOptions options : views)
			options.setUpdatePending(true);
		repaintView(true);
	}

	/** @return the program's workspace, as a tree of its files */
	public WorkspaceModel getWorkspaceModel() {
		return WorkspaceModel.getInstance();
	}

	/** @return {@code path} as it is shown to the user: absolute and normalized */
	public String toDisplayString(java.nio.file.Path path) {
		return path == null ? "" : path.toAbsolutePath().normalize().toString();
	}

	/** @return the settings of the context's tables (column widths, row height), kept under "table" */
	public PropertyMap getTableSettings() {
		Object settings = properties.get("table");
		if (!(settings instanceof PropertyMap)) {
			settings = new PropertyMap();
			properties.put("table", settings);
		}
		return (PropertyMap) settings;
	}

	private static Document2 document;

	/** @return the document the program works on; made the first time */
	public static synchronized Document2 getDocument() {
		if (document == null)
			document = new Document2();
		return document;
	}

	/** @return the document the program works on ({@link #getDocument()}) */
	public Document2 getActiveDocument() {
		return getDocument();
	}

	/** @return the object selected last, when it is a {@link Camera2}, or null */
	public static Camera2 getCurrentCamera() {
		Camera2 last = null;
		for (Object o : Selection.getInstance())
			if (o instanceof Camera2)
				last = (Camera2) o;
		return last;
	}

	/** @return the program's selection */
	public static Selection getSelection() {
		return Selection.getInstance();
	}

	/** @return the session of the document's pictures and scans */
	public static ExportSession currentSession() {
		return getDocument().getExportSession();
	}

	// The settings dialog's options, and the events held back while it has the user choose a folder.
	private final java.util.List<DataEvent> heldEvents = new java.util.concurrent.CopyOnWriteArrayList<>();
	private volatile java.awt.Window suspendedBy;

	/** The same as {@link #addListener(Object)}. */
	public void subscribe(Object listener) {
		addListener(listener);
	}

	/** The same as {@link #removeListener(Object)}. */
	public void unsubscribe(Object listener) {
		removeListener(listener);
	}

	/**
	 * Holds the data change events back while the window focused now lets the user work in another one (a file
	 * chooser): they are handed on when that window is focused again.
	 */
	public void suspendUpdates() {
		java.awt.KeyboardFocusManager focus = java.awt.KeyboardFocusManager.getCurrentKeyboardFocusManager();
		java.awt.Window owner = focus.getFocusedWindow();
		if (owner == null || suspendedBy != null)
			return;
		suspendedBy = owner;
		focus.addPropertyChangeListener("focusedWindow", new java.beans.PropertyChangeListener() {
			@Override
			public void propertyChange(java.beans.PropertyChangeEvent e) {
				if (e.getNewValue() != owner)
					return;
				focus.removePropertyChangeListener("focusedWindow", this);
				suspendedBy = null;
				for (DataEvent event : heldEvents) {
					heldEvents.remove(event);
					fireDataChanged(event);
				}
			}
		});
	}

	/** @param on the first option of the settings dialog's general tab */
	public void setFirstOption(boolean on) {
		properties.set("option.first", on);
	}

	/** @param on the second option of the settings dialog's general tab */
	public void setSecondOption(boolean on) {
		properties.set("option.second", on);
	}

	/** @return the project open in the main window, or null */
	public Project getActiveProject() {
		return projectContext == null ? null : projectContext.getProject();
	}

	/** @return where the active project comes from and writes its output to, or null when none is open */
	public ProjectSource getProjectSource() {
		Project project = getActiveProject();
		if (project == null)
			return null;
		String path = project.getPath();
		return new ProjectSource(new java.io.File(path == null ? "" : path), AppContext.getInstance().getOutputDir());
	}

	private SettingsHolder settingsHolder;
	private ImportController importController;

	/** @return the settings of the program and the actions chosen by index, made the first time */
	public synchronized SettingsHolder getSettingsHolder() {
		if (settingsHolder == null)
			settingsHolder = new SettingsHolder(this);
		return settingsHolder;
	}

	/** @return the import of files into the open project's folder, made the first time */
	public synchronized ImportController getImportController() {
		if (importController == null)
			importController = new ImportController(() -> currentFolder != null ? currentFolder.getDirectory() : null);
		return importController;
	}

	/** @return the program's main window, as the windows of this context see it */
	public Application.MainView getMainWindow() {
		return Application.getMainWindow();
	}

	/** Makes {@code handler} take the program's key strokes (before the handlers added earlier). */
	public void addKeyHandler(KeyHandler handler) {
		App.getInstance().addKeyHandler(handler);
	}

	/** Stops {@code handler} from taking the program's key strokes. */
	public void removeKeyHandler(KeyHandler handler) {
		App.getInstance().removeKeyHandler(handler);
	}

	private final java.util.Set<java.awt.Component> busy = java.util.concurrent.ConcurrentHashMap.newKeySet();

	/** Shows that {@code source} (a dialog) has started work: the main window shows the wait cursor until it is done. */
	public void markBusy(java.awt.Component source) {
		if (source != null)
			busy.add(source);
		updateBusyCursor();
	}

	/** Shows that {@code source} is done; the main window's cursor comes back once nothing is busy. */
	public void clearBusy(java.awt.Component source) {
		busy.remove(source);
		updateBusyCursor();
	}

	/** @return whether something in this context has work running */
	public boolean isBusy() {
		return !busy.isEmpty();
	}

	private void updateBusyCursor() {
		javax.swing.JFrame frame = getFrame();
		if (frame != null)
			frame.setCursor(busy.isEmpty() ? java.awt.Cursor.getDefaultCursor()
					: java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.WAIT_CURSOR));
	}

	/**
	 * Shows a message over {@code parent}.
	 *
	 * @param title   the title of the message
	 * @param message the message
	 * @param details more text, shown in a scrolling box under the message; none when empty
	 */
	public void showMessage(java.awt.Component parent, Messages title, Messages message, String details) {
		Object shown = String.valueOf(message);
		if (details != null && !details.trim().isEmpty()) {
			javax.swing.JTextArea text = new javax.swing.JTextArea(details.trim(), 12, 50);
			text.setEditable(false);
			shown = new Object[] { shown, new javax.swing.JScrollPane(text) };
		}
		javax.swing.JOptionPane.showMessageDialog(parent, shown, String.valueOf(title),
				javax.swing.JOptionPane.INFORMATION_MESSAGE);
	}

	/** @return the program's settings (the same as {@link #getSettings()}) */
	public PropertyMap getConfig() {
		return getSettings();
	}
}
