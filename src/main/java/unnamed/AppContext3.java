package unnamed;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The context of the program's windows: the objects registered with it, and the action that its
 * buttons run.
 */
class AppContext3 {
	private static final AppContext3 instance = new AppContext3();
	private final List<Object> registered = new CopyOnWriteArrayList<>();
	private volatile Runnable action;

	static AppContext3 getInstance() {
		return instance;
	}

	/** Registers {@code object} with the context, once. */
	void register(Object object) {
		if (object != null && !registered.contains(object))
			registered.add(object);
	}

	/** Sets the action that {@link #runAction()} runs. */
	void setAction(Runnable action) {
		this.action = action;
	}

	private volatile boolean active = true;
	private volatile boolean actionModeActive;
	private volatile GlLevel glLevel = GlLevel.HIGH;
	private final PropertyMap displaySettings = new PropertyMap();
	private final Map<Command, Object> commands = new ConcurrentHashMap<>();
	private final List<java.util.function.BiConsumer<Command, Object>> commandListeners = new CopyOnWriteArrayList<>();

	/** @return whether the context's view is shown */
	boolean isActive() {
		return active;
	}

	void setActive(boolean active) {
		this.active = active;
	}

	/** @return whether the action mode is on */
	boolean isActionModeActive() {
		return actionModeActive;
	}

	void setActionModeActive(boolean active) {
		actionModeActive = active;
	}

	/** @return how much the graphics of the machine can do */
	GlLevel getGlLevel() {
		return glLevel;
	}

	void setGlLevel(GlLevel level) {
		glLevel = level;
	}

	/** @return the display settings of the context's views, by name */
	PropertyMap getDisplaySettings() {
		return displaySettings;
	}

	/** Records {@code value} as the value of {@code command} and tells the command listeners. */
	void dispatch(Command command, Object value) {
		if (value == null)
			commands.remove(command);
		else
			commands.put(command, value);
		for (java.util.function.BiConsumer<Command, Object> listener : commandListeners)
			listener.accept(command, value);
	}

	/** @return the value last dispatched for {@code command}, or null */
	Object getCommandValue(Command command) {
		return commands.get(command);
	}

	/** Tells {@code listener} of each command dispatched. */
	void addCommandListener(java.util.function.BiConsumer<Command, Object> listener) {
		commandListeners.add(listener);
	}

	/** Tells {@code listener} of each command dispatched, as {@link #addCommandListener} does. */
	void addListener(UpdateListener listener) {
		if (listener != null)
			addCommandListener(listener::onUpdate);
	}

	/** Runs the context's action, if it has one. */
	void runAction() {
		Runnable a = action;
		if (a != null)
			a.run();
	}

	private final Map<Project, ProgressTask> operations = new ConcurrentHashMap<>();

	/**
	 * Runs the context's action for {@code project} on a task of its own named after {@code operation},
	 * unless one runs for the project already. @return whether it was started
	 */
	boolean startOperation(Project project, Messages operation) {
		ProgressTask task = new ProgressTask(String.valueOf(operation), t -> {
			try {
				runAction();
			} finally {
				operations.remove(project, t);
			}
		});
		if (operations.putIfAbsent(project, task) != null)
			return false;
		task.start();
		return true;
	}

	/** Asks the task running for {@code project} to stop. @return whether one ran */
	boolean cancelOperation(Project project) {
		ProgressTask task = operations.remove(project);
		if (task != null)
			task.cancel();
		return task != null;
	}

	/** the settings snapshot each item belongs to */
	private final Map<Object, ConfigSnapshot> configs = new ConcurrentHashMap<>();

	/** Records that {@code item} belongs to {@code snapshot}. */
	void bindConfig(Object item, ConfigSnapshot snapshot) {
		if (item != null && snapshot != null)
			configs.put(item, snapshot);
	}

	/** @return the settings snapshot {@code item} belongs to, or null */
	static ConfigSnapshot findConfig(Object item) {
		return item == null ? null : instance.configs.get(item);
	}

	/** @return the settings snapshot in force, or null */
	ConfigSnapshot getConfigSnapshot() {
		return Application.getConfigSnapshot();
	}

	private volatile int createMode;
	private volatile boolean restricted;

	/** The same as {@link #dispatch(Command, Object)}. */
	void execute(Command command, Object value) {
		dispatch(command, value);
	}

	/** @return the camera of the active view, or null */
	Camera2 getCamera() {
		return Application2.getInstance().getActiveCamera();
	}

	/** @return the item creation mode the tool panels fall back to: none (0) */
	int getDefaultMode() {
		return 0;
	}

	/** @return the item creation mode in force */
	int getMode() {
		return createMode;
	}

	/** Puts the item creation mode {@code mode} in force, with no extra command. */
	void setMode(int mode) {
		applyCreateMode(mode, null);
	}

	/**
	 * Puts an item creation mode in force: the active view's camera takes it, and the command listeners
	 * are told of it ({@link Command#SET_ITEM_CREATE_MODE_CLASS}, with {@code extra} as its value).
	 *
	 * @return whether the mode is in force
	 */
	boolean applyCreateMode(int mode, String extra) {
		createMode = mode;
		Camera2 camera = getCamera();
		if (camera != null)
			camera.setModeId(mode);
		dispatch(Command.SET_ITEM_CREATE_MODE_CLASS, extra);
		return true;
	}

	/** @return whether the program offers its advanced functions */
	boolean isAdvancedMode() {
		App app = App.getCurrent();
		return app != null && app.isAdvancedMode();
	}

	/** @return whether a worker does the program's work in the background now */
	boolean isBusy() {
		return WorkerThread.getCurrent() != null;
	}

	/** @return whether the tool panels offer their fixed buttons only (not the configured ones) */
	boolean isRestricted() {
		return restricted;
	}

	void setRestricted(boolean restricted) {
		this.restricted = restricted;
	}

	/** @return the first object registered with the context that is a {@code type}, or null */
	<T> T get(Class<T> type) {
		for (Object o : registered) {
			if (type.isInstance(o))
				return type.cast(o);
		}
		return null;
	}

	/** @return the settings snapshot in force, or an unnamed one when none is */
	ConfigSnapshot getSnapshot() {
		ConfigSnapshot snapshot = getConfigSnapshot();
		return snapshot != null ? snapshot : new ConfigSnapshot();
	}

	/** The same as {@link #getSnapshot()}. */
	ConfigSnapshot getConfig() {
		return getSnapshot();
	}

	/** @return the name of the settings profile in force (the snapshot's name; empty when it has none) */
	static String getActiveProfile() {
		return instance.getSnapshot().getName();
	}

	/** @return the main panel registered with the context (the view its controller is handed to), or null */
	MainPanel getView() {
		return get(MainPanel.class);
	}

	/** @return the controller registered with the context, else the one made last, or null */
	AppController getController() {
		AppController controller = get(AppController.class);
		return controller != null ? controller : AppController.instance();
	}

	/** @return whether stations of other projects may be shown (a proof-of-concept feature) */
	static boolean isForeignStationsEnabled() {
		return CheckResult.POCFeatures.isEnabled();
	}

	/**
	 * @param includeForeign whether the stations of other projects than the current one count too
	 * @return the stations (scan points) registered with the context
	 */
	List<ScanPoint> getStations(boolean includeForeign) {
		return ofProject(ScanPoint.class, includeForeign, ScanPoint::getProject);
	}

	/**
	 * @param includeForeign whether the pages of other projects than the current one count too
	 * @return the image pages registered with the context
	 */
	List<ImagePageModel> getImagePages(boolean includeForeign) {
		return ofProject(ImagePageModel.class, includeForeign, ImagePageModel::getProject);
	}

	private <T> List<T> ofProject(Class<T> type, boolean includeForeign, java.util.function.Function<T, Project> project) {
		Project current = Project.current();
		List<T> found = new java.util.ArrayList<>();
		for (Object object : registered)
			if (type.isInstance(object) && (includeForeign || project.apply(type.cast(object)) == current))
				found.add(type.cast(object));
		return found;
	}

	/** @return whether a named settings profile is in force */
	static boolean isEnabled() {
		String profile = getActiveProfile();
		return profile != null && !profile.isEmpty();
	}

	/** @return the settings snapshot {@code item} belongs to, else the one in force */
	static ConfigSnapshot resolve(Object item) {
		ConfigSnapshot snapshot = findConfig(item);
		return snapshot != null ? snapshot : instance.getSnapshot();
	}

	/** @return a new record; bound to the settings snapshot in force when {@code bind} */
	DbRecord createRecord(boolean bind) {
		DbRecord record = new DbRecord();
		if (bind)
			bindConfig(record, getSnapshot());
		return record;
	}
}
