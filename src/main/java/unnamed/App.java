package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The running program, and its session: the views that are to be refreshed while the user works.
 */
class App {
	private static final App instance = new App();
	private static volatile Session session;

	/**
	 * The views shown in one working session; a view registers itself when it is shown.
	 */
	static class Session {
		private final List<Object> views = new CopyOnWriteArrayList<>();

		/** Adds {@code view} to the views of the session, once. */
		void register(Object view) {
			if (view != null && !views.contains(view))
				views.add(view);
		}

		/** @return the views registered, in order */
		List<Object> getViews() {
			return views;
		}

		/** Ends the session: it forgets its views. */
		void finish() {
			views.clear();
			if (session == this)
				session = null;
		}
	}

	static App getInstance() {
		return instance;
	}

	/**
	 * @return what the windows register with while they are shown, so that they take the key strokes
	 *         ({@link #register(KeyHandler)}, {@link #unregister(KeyHandler)}): the program itself
	 */
	static App getWindowManager() {
		return instance;
	}

	static App instance() {
		return instance;
	}

	static App current() {
		return instance;
	}

	static App get() {
		return instance;
	}

	static App getCurrent() {
		return instance;
	}

	/**
	 * @param getter what is read of the running program
	 * @param def what is given when the program is not running
	 * @return the value {@code getter} reads of the program, or {@code def}
	 */
	static <T> T getValue(java.util.function.Function<App, T> getter, T def) {
		App app = getCurrent();
		return app == null ? def : getter.apply(app);
	}

	private volatile boolean advancedMode;

	/** @return whether the program offers its advanced functions (the project dialog's expert form) */
	boolean isAdvancedMode() {
		return advancedMode;
	}

	void setAdvancedMode(boolean advanced) {
		advancedMode = advanced;
	}

	/** @return the session in progress, or null when none is */
	static Session getSession() {
		return session;
	}

	private final List<KeyHandler> keyHandlers = new CopyOnWriteArrayList<>();
	private final java.awt.KeyEventDispatcher keyDispatcher = event -> {
		if (event.getID() != java.awt.event.KeyEvent.KEY_PRESSED)
			return false;
		for (int i = keyHandlers.size() - 1; i >= 0; i--) {
			if (keyHandlers.get(i).offerKey(event))
				return true;
		}
		return false;
	};

	/**
	 * Makes {@code handler} take the key strokes pressed in the program, before the handlers
	 * registered earlier; the first handler registered installs the program's key dispatcher.
	 */
	void registerKeyHandler(KeyHandler handler) {
		if (handler == null || keyHandlers.contains(handler))
			return;
		if (keyHandlers.isEmpty())
			java.awt.KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(keyDispatcher);
		keyHandlers.add(handler);
	}

	/** Stops {@code handler} from taking key strokes; the last one removed removes the dispatcher. */
	void unregisterKeyHandler(KeyHandler handler) {
		if (keyHandlers.remove(handler) && keyHandlers.isEmpty())
			java.awt.KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(keyDispatcher);
	}

	/** The same as {@link #registerKeyHandler(KeyHandler)}. */
	void addKeyHandler(KeyHandler handler) {
		registerKeyHandler(handler);
	}

	/** The same as {@link #unregisterKeyHandler(KeyHandler)}. */
	void removeKeyHandler(KeyHandler handler) {
		unregisterKeyHandler(handler);
	}

	/** The same as {@link #registerKeyHandler(KeyHandler)}. */
	void register(KeyHandler handler) {
		registerKeyHandler(handler);
	}

	/** The same as {@link #unregisterKeyHandler(KeyHandler)}. */
	void unregister(KeyHandler handler) {
		unregisterKeyHandler(handler);
	}

	private final List<ItemChangeListener> itemChangeListeners = new CopyOnWriteArrayList<>();

	/** Tells {@code listener} of each change of an item, once. */
	void addItemChangeListener(ItemChangeListener listener) {
		if (listener != null && !itemChangeListeners.contains(listener))
			itemChangeListeners.add(listener);
	}

	/** @return what item change listeners register with: the program itself ({@link #addObserver}) */
	static App getObservers() {
		return instance;
	}

	/** The same as {@link #addItemChangeListener(ItemChangeListener)}. */
	void addObserver(ItemChangeListener listener) {
		addItemChangeListener(listener);
	}

	void removeItemChangeListener(ItemChangeListener listener) {
		itemChangeListeners.remove(listener);
	}

	/** Shows a change again: repaints each view of the session in progress. */
	void notifyChanged() {
		Session current = session;
		if (current == null)
			return;
		for (Object view : current.getViews())
			if (view instanceof java.awt.Component)
				((java.awt.Component) view).repaint();
	}

	/**
	 * Tells the item change listeners that {@code source} changed.
	 *
	 * @param type    what changed
	 * @param source  what changed: a record ({@link ChangeEvent2}) is the event's item
	 * @param repaint whether the views of the session are shown again as well
	 * @param value   the new value, or null
	 */
	void fire(ChangeType type, Object source, boolean repaint, Object value) {
		fireItemEvent(new ModelEvent(source, type, source instanceof ChangeEvent2 ? (ChangeEvent2) source : null, value));
		if (repaint)
			notifyChanged();
	}

	/**
	 * Shows a report over the program's window: a message and, in a scrolling box, the report's lines.
	 *
	 * @param title   the title of the report
	 * @param message what the report is about
	 * @param entries the lines of the report
	 */
	void showReport(Messages title, Messages message, java.util.List<ReadOptions.Entry> entries) {
		StringBuilder text = new StringBuilder();
		for (ReadOptions.Entry entry : entries)
			text.append(entry).append('\n');
		if (java.awt.GraphicsEnvironment.isHeadless()) {
			Log.logger.info(title + ": " + message + "\n" + text);
			return;
		}
		javax.swing.JTextArea area = new javax.swing.JTextArea(text.toString(), 12, 50);
		area.setEditable(false);
		javax.swing.JOptionPane.showMessageDialog(getMainWindow(),
				new Object[] { String.valueOf(message), new javax.swing.JScrollPane(area) }, String.valueOf(title),
				javax.swing.JOptionPane.INFORMATION_MESSAGE);
	}

	/** Tells the item change listeners of {@code event}, in the order they were added. */
	void fireItemEvent(ModelEvent event) {
		for (ItemChangeListener listener : itemChangeListeners)
			listener.onItemEvent(event);
	}

	/** @return the program's window that is active, else the first frame shown, else null */
	@SuppressWarnings("unchecked")
	<T extends java.awt.Window> T getMainWindow() {
		java.awt.Window active = java.awt.KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
		if (active != null)
			return (T) active;
		for (java.awt.Frame frame : java.awt.Frame.getFrames())
			if (frame.isShowing())
				return (T) frame;
		return null;
	}

	/** Registers {@code view} (a structure view or panel) with the session in progress, which repaints it on changes. */
	void addView(java.awt.Component view) {
		Session current = session;
		if (current != null)
			current.register(view);
	}

	/** Registers {@code renderer}, a view's drawing part, with the session in progress like {@link #addView}. */
	void addRenderer(java.awt.Component renderer) {
		addView(renderer);
	}

	/** Registers an element database of the main window: it is told of each item change ({@link #fireItemEvent}). */
	void addDatabase(ItemChangeListener database) {
		addItemChangeListener(database);
	}

	private volatile ElementData selectedElement;
	private final List<java.util.function.Consumer<ElementData>> selectionListeners = new CopyOnWriteArrayList<>();

	/** @return what the element tables tell the element the user chose ({@link #setSelectedElement}): the program */
	App getSelectionModel() {
		return this;
	}

	/** @return the element the user chose last, or null */
	ElementData getSelectedElement() {
		return selectedElement;
	}

	/** Makes {@code element} the chosen element and tells the selection listeners when it changed. */
	void setSelectedElement(ElementData element) {
		if (element == selectedElement)
			return;
		selectedElement = element;
		for (java.util.function.Consumer<ElementData> listener : selectionListeners)
			listener.accept(element);
	}

	/** Tells {@code listener} of each element chosen. */
	void addSelectionListener(java.util.function.Consumer<ElementData> listener) {
		if (listener != null)
			selectionListeners.add(listener);
	}

	private volatile String status = "";
	private volatile int statusProgress;
	private volatile Messages idleStatus = Messages.EMPTY;

	/**
	 * Shows {@code text} as the program's status (logged) until {@link #clearStatus()}.
	 * @param progress how far the work told of is, in percent
	 * @param idle the status shown when the work is over
	 */
	void showStatus(Messages text, int progress, Messages idle) {
		status = String.valueOf(text);
		statusProgress = progress;
		idleStatus = idle == null ? Messages.EMPTY : idle;
		Log.logger.info(status);
	}

	/** Shows the status given for when the work is over. */
	void clearStatus() {
		status = String.valueOf(idleStatus);
		statusProgress = 0;
	}

	/** @return the program's status text */
	String getStatus() {
		return status;
	}

	/** @return how far the work of the status is, in percent */
	int getStatusProgress() {
		return statusProgress;
	}

	/** The same as {@link #getMainWindow()}. */
	java.awt.Window getWindow() {
		return getMainWindow();
	}

	private volatile Object filter;

	/**
	 * Filters the program's views with {@code filter} (null: each view keeps the filter its own panel set)
	 * and shows the views of the session anew.
	 */
	void applyFilter(Object filter) {
		this.filter = filter;
		Session current = session;
		if (current != null)
			for (Object view : current.getViews())
				if (view instanceof java.awt.Component)
					((java.awt.Component) view).repaint();
	}

	/** Takes the filter away: the views show all their rows again. */
	void clearFilter() {
		applyFilter(null);
	}

	/** @return the filter set with {@link #applyFilter(Object)}, or null */
	Object getFilter() {
		return filter;
	}

	private final PropertyMap resources = new PropertyMap();

	/** @return the names of the program's resources (icons and the like), by key */
	PropertyMap getResources() {
		return resources;
	}

	/** Registers {@code viewer} with the session in progress, which refreshes it on changes. */
	void register(ViewerComponent viewer) {
		Session current = session;
		if (current != null)
			current.register(viewer);
	}

	private final PropertyMap properties = new PropertyMap();
	private volatile boolean wireframe;

	/** @return the program's display settings (colours, line widths, scales of the 3D view) */
	PropertyMap getProperties() {
		return properties;
	}

	/** @return whether the 3D view draws its shapes as wire frames */
	boolean isWireframe() {
		return wireframe;
	}

	void setWireframe(boolean wireframe) {
		this.wireframe = wireframe;
	}

	/** Starts a new session, ending the one in progress. */
	static Session startSession() {
		Session old = session;
		if (old != null)
			old.finish();
		session = new Session();
		return session;
	}

	/** @return the program's workspace, as a tree of its files */
	WorkspaceModel getWorkspaceModel() {
		return WorkspaceModel.getInstance();
	}

	/** @return the scene document of the program */
	Document2 getDocument() {
		return AppContext2.getDocument();
	}

	/** @return the main window of the program, or null */
	javax.swing.JFrame getFrame() {
		return AppContext2.getInstance().getFrame();
	}

	/** @return the program's product name */
	String getName() {
		return BuildInfo.productName;
	}

	/** @return the program's version */
	String getVersion() {
		return BuildInfo.getVersion();
	}

	/** The memory the program needs to import a UHD picture. */
	private static final long UHD_MEMORY = 2L * 1024 * 1024 * 1024;

	/** @return whether the program may import UHD pictures: it has the memory for them */
	boolean isUhdSupported() {
		return Runtime.getRuntime().maxMemory() >= UHD_MEMORY;
	}

	/** Opens the point of interest {@code poi} for editing. */
	void openPoi(PoiScan poi) {
		poi.open(true, true);
	}

	private final List<SelectionListener> itemSelectionListeners = new CopyOnWriteArrayList<>();
	private volatile Object selectedItem;

	/** Tells {@code listener} of each item chosen ({@link #selectItem}) and let go. */
	void addSelectionListener(SelectionListener listener) {
		if (listener != null)
			itemSelectionListeners.add(listener);
	}

	void removeSelectionListener(SelectionListener listener) {
		itemSelectionListeners.remove(listener);
	}

	/**
	 * Chooses {@code item} (a scan of the scan table...; null: nothing); the selection listeners are told what
	 * was let go and what was chosen.
	 */
	void selectItem(Object item) {
		Object previous = selectedItem;
		if (java.util.Objects.equals(previous, item))
			return;
		selectedItem = item;
		if (previous != null) {
			SelectionEvent event = new SelectionEvent(this, SelectionEventType.SELECTION_CHANGED,
					java.util.Collections.singleton(previous));
			itemSelectionListeners.forEach(l -> l.itemDeselected(event));
		}
		if (item != null) {
			SelectionEvent event = new SelectionEvent(this, SelectionEventType.SELECTION_CHANGED,
					java.util.Collections.singleton(item));
			itemSelectionListeners.forEach(l -> l.itemSelected(event));
		}
	}

	/** @return the item chosen by {@link #selectItem}, or null */
	Object getSelectedItem() {
		return selectedItem;
	}

	// What the viewers show: the stations of other projects, and the point cloud by kind of view.
	private volatile boolean foreignStationsVisible;
	private final java.util.Map<ViewMode, Boolean> pointCloudVisible = new java.util.concurrent.ConcurrentHashMap<>();

	boolean isForeignStationsVisible() {
		return foreignStationsVisible;
	}

	/** Shows or hides the stations of other projects; {@code repaint}: the views are shown again. */
	void setForeignStationsVisible(boolean visible, boolean repaint) {
		foreignStationsVisible = visible;
		if (repaint)
			notifyChanged();
	}

	/** @return whether the views of kind {@code mode} show the point cloud (they do until it is hidden) */
	boolean isPointCloudVisible(ViewMode mode) {
		return pointCloudVisible.getOrDefault(mode, true);
	}

	/** Shows or hides the point cloud in the views of kind {@code mode}; the views are shown again. */
	void setPointCloudVisible(boolean visible, ViewMode mode) {
		pointCloudVisible.put(mode, visible);
		notifyChanged();
	}

	/** @return whether the program is locked: its tool panels offer their fixed buttons only */
	boolean isLocked() {
		return AppContext3.getInstance().isRestricted();
	}

	/** @return whether stations are known: registered with the context, of this project or of others */
	boolean hasStations() {
		return !AppContext3.getInstance().getStations(true).isEmpty();
	}

	/**
	 * Shows {@code record} on the map (the 2D views).
	 * @param select whether it is chosen as well
	 * @param repaint whether the views are shown again
	 */
	void showOn2d(DbRecord record, boolean select, boolean repaint) {
		if (select)
			selectItem(record);
		if (repaint)
			notifyChanged();
	}

	/**
	 * Saves a picture of {@code viewer} as it is drawn now, as a PNG file in the user's home folder.
	 * @return the file written, or null when the viewer shows nothing or the file could not be written
	 */
	java.nio.file.Path takeScreenshot(gui.OverlayPanel.Flags viewer) {
		if (!(viewer instanceof java.awt.Component) || ((java.awt.Component) viewer).getWidth() <= 0
				|| ((java.awt.Component) viewer).getHeight() <= 0)
			return null;
		java.awt.Component component = (java.awt.Component) viewer;
		java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(component.getWidth(),
				component.getHeight(), java.awt.image.BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics2D g = image.createGraphics();
		try {
			component.paint(g);
		} finally {
			g.dispose();
		}
		java.nio.file.Path file = java.nio.file.Paths.get(System.getProperty("user.home"),
				"screenshot-" + System.currentTimeMillis() + ".png");
		try {
			javax.imageio.ImageIO.write(image, "png", file.toFile());
			return file;
		} catch (java.io.IOException e) {
			Log.LOGGER.error("Cannot write " + file, e);
			return null;
		}
	}
}
