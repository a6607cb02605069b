package unnamed;

/**
 * The program's application object: one instance, which knows the view the user works in.
 */
class Application {
	private static final Application instance = new Application();
	private static volatile Object activeView;

	static Application getInstance() {
		return instance;
	}

	static Application getCurrent() {
		return instance;
	}

	static Application current() {
		return instance;
	}

	/** Repaints the views of the running session ({@link App#notifyChanged()}). */
	void refreshViews() {
		App.getInstance().notifyChanged();
	}

	/** @return the registry of the handlers that take the program's key strokes */
	static App getKeyHandlerRegistry() {
		return App.getInstance();
	}

	/** @return the same as {@link #getKeyHandlerRegistry()} */
	static App getKeyDispatcher() {
		return App.getInstance();
	}

	/**
	 * Tells that {@code window} gained the focus: a window that is a {@link KeyHandler} takes the
	 * program's key strokes from now on, before the others.
	 */
	void focusGained(java.awt.Window window) {
		if (window instanceof KeyHandler)
			getKeyHandlerRegistry().registerKeyHandler((KeyHandler) window);
	}

	/** Tells that {@code window} lost the focus: it takes no more key strokes. */
	void focusLost(java.awt.Window window) {
		if (window instanceof KeyHandler)
			getKeyHandlerRegistry().unregisterKeyHandler((KeyHandler) window);
	}

	private Dataset dataset;

	/** @return the data set the program's look-ups run over, or null while none is open */
	Dataset getDataset() {
		return dataset;
	}

	void setDataset(Dataset dataset) {
		this.dataset = dataset;
	}

	/** @return the view shown last, or null */
	static Object getActiveView() {
		return activeView;
	}

	private static final ModalStack modalStack = new ModalStack();

	/** @return the modal dialogs shown: the one on top is the active view while it shows */
	static ModalStack modalStack() {
		return modalStack;
	}

	/** Adds {@code view} to the program's views: it is the active view from now on. */
	void addView(Object view) {
		onComponentShown(view);
	}

	/** The same as {@link #addView(Object)} (a window's structure view). */
	void registerView(Object view) {
		addView(view);
	}

	/** Registers a window's table with the session in progress, which repaints it on changes ({@link App#addView}). */
	void registerTable(java.awt.Component table) {
		App.getInstance().addView(table);
	}

	/** @return the loader of the program's icons */
	IconLoader getIconLoader() {
		return IconLoader.INSTANCE;
	}

	/** Makes {@code view}, which has just been shown, the active view. */
	void onComponentShown(Object view) {
		activeView = view;
	}

	/** @return the program's main window: the first visible frame that was opened, or null */
	javax.swing.JFrame getFrame() {
		for (java.awt.Frame f : java.awt.Frame.getFrames())
			if (f instanceof javax.swing.JFrame && f.isVisible())
				return (javax.swing.JFrame) f;
		return null;
	}

	/**
	 * The program's main window as the other windows see it: the frame they are placed over.
	 */
	static final class MainView {
		/** @return the main frame, or null when none is shown */
		java.awt.Component getComponent() {
			return instance.getFrame();
		}

		/** @return the main frame of the project open, else the first frame shown, or null */
		javax.swing.JFrame getFrame() {
			return AppContext2.getInstance().getFrame();
		}

		/** Paints the main frame again. */
		void refresh() {
			java.awt.Component c = getComponent();
			if (c != null)
				c.repaint();
		}
	}

	private static final PictureList pictures = new PictureList();

	/** @return the picture folders of the project open */
	static PictureList getPictures() {
		return pictures;
	}

	/** @return the program's main window */
	static MainView getMainWindow() {
		return new MainView();
	}

	/** @return what tells the user the outcome of background work, over the main window */
	ListHost getListHost() {
		return new ListHost(getFrame());
	}

	private static final java.util.List<Item> items = new java.util.concurrent.CopyOnWriteArrayList<>();
	private static volatile ConfigSnapshot configSnapshot;
	private volatile Item currentItem;

	/** Adds {@code item} to the program's items, once. */
	static void addItem(Item item) {
		if (item != null && !items.contains(item))
			items.add(item);
	}

	/** Removes {@code item} from the program's items. */
	static void removeItem(Item item) {
		items.remove(item);
	}

	/**
	 * @param includeTrash whether the items in the trash are given too
	 * @return the program's items, in the order they were added
	 */
	static Item[] getItems(boolean includeTrash) {
		return items.stream().filter(i -> includeTrash || !i.isInTrash()).toArray(Item[]::new);
	}

	/** @return the settings snapshot in force, or null */
	static ConfigSnapshot getConfigSnapshot() {
		return configSnapshot;
	}

	static void setConfigSnapshot(ConfigSnapshot snapshot) {
		configSnapshot = snapshot;
	}

	/** @return the item the user works on, or null */
	Item getCurrentItem() {
		return currentItem;
	}

	/** Makes {@code item} the item the user works on. */
	void setCurrentItem(Item item) {
		currentItem = item;
	}

	private volatile CurveResource curve;
	private final java.util.List<Project> attached = new java.util.concurrent.CopyOnWriteArrayList<>();

	/** Makes {@code curve} the curve the user works with. */
	void setCurve(CurveResource curve) {
		this.curve = curve;
	}

	/** @return the curve the user works with, or null */
	CurveResource getCurve() {
		return curve;
	}

	/**
	 * Attaches {@code item} to {@code target}, once.
	 *
	 * @param hint what the item is attached at, may be null
	 */
	void attachItem(Project item, Application target, Object hint) {
		if (item != null && target != null && !target.attached.contains(item))
			target.attached.add(item);
	}

	/** @return the items attached to this application */
	java.util.List<Project> getAttachedItems() {
		return attached;
	}

	/** @return the active node: the item the user works on when it is a scene node, else null */
	SceneNode getActiveNode() {
		return currentItem instanceof SceneNode ? (SceneNode) currentItem : null;
	}

	/** @return the application's active node, or null */
	static SceneNode currentNode() {
		return instance.getActiveNode();
	}

	/** Chooses {@code item} (null for nothing) in {@code target}. */
	void assign(SelectionModel target, Item item) {
		target.setItem(item);
	}

	private final java.util.List<ModelObserver> modelObservers = new java.util.concurrent.CopyOnWriteArrayList<>();
	private final java.util.List<ChangeListener2> changeListeners = new java.util.concurrent.CopyOnWriteArrayList<>();

	/** Adds a plug-in that draws over the program's views, once. */
	void addModelObserver(ModelObserver observer) {
		if (observer != null && !modelObservers.contains(observer))
			modelObservers.add(observer);
	}

	/** Tells {@code listener} of each change of an item, once. */
	void addChangeListener(ChangeListener2 listener) {
		if (listener != null && !changeListeners.contains(listener))
			changeListeners.add(listener);
	}

	/** Tells the change listeners of {@code event}, in the order they were added. */
	void fireChange(ChangeEvent2 event) {
		for (ChangeListener2 listener : changeListeners)
			listener.onChange(event);
	}

	/** @return the program's main window: the one the start opened, else the first frame shown, or null */
	java.awt.Window getMainFrame() {
		AppContext context = AppContext.getCurrent();
		java.awt.Window main = context != null ? context.getMainWindow() : null;
		return main != null ? main : getFrame();
	}

	/** Shows the current state again: repaints the program's windows that are shown. */
	void refresh() {
		for (java.awt.Window window : java.awt.Window.getWindows())
			if (window.isShowing())
				window.repaint();
	}

	/**
	 * Runs one of the program's named commands.
	 *
	 * @param command  the command; {@link Command#RELEASE_MANIPULATOR} lets go of the manipulator the
	 *                 {@link ToolManager} holds
	 * @param argument what the command works on, may be null
	 */
	void execute(Command command, Object argument) {
		if (command == Command.RELEASE_MANIPULATOR)
			ToolManager.instance().releaseManipulator();
		else
			Log.logger.warn("Command " + command + " is not run by the application");
	}

	private static volatile ChangeHandler changeHandler;

	/** @return the handler whose changes the program applies, or null */
	static ChangeHandler getChangeHandler() {
		return changeHandler;
	}

	/** Makes {@code handler} the handler whose changes the program applies. */
	static void setChangeHandler(ChangeHandler handler) {
		changeHandler = handler;
	}

	/** @return the project open in the main window, or null */
	static Project getProject() {
		return AppContext2.getInstance().getActiveProject();
	}

	/** The same as {@link #getProject()}. */
	static Project getActiveProject() {
		return getProject();
	}

	/** @return the item chosen by default in the settings snapshot in force, or null */
	Item getDefaultItem() {
		ConfigSnapshot snapshot = getConfigSnapshot();
		return snapshot != null ? snapshot.getDefaultItem() : null;
	}

	/** @return the workspace the program works in */
	static Workspace getWorkspace() {
		return Workspace.get();
	}

	/** @return the reference system positions are shown in: the current environment, or null */
	static Environment getReferenceSystem() {
		return Environment.current();
	}

	/** @return the unit system values are shown in ({@link UnitConverter#METRIC} or {@link UnitConverter#IMPERIAL}) */
	String getUnitSystem() {
		return UnitConverter.getSystem();
	}
}
