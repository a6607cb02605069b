package unnamed;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.prefs.Preferences;

/**
 * The running program as a whole: the product it runs as, its folders, the environment its licence
 * is checked in, and the windows that listen to it. There is one, made when it is first asked for.
 */
public class AppContext extends App {
	private static final String LANGUAGE_KEY = "language";
	private static AppContext instance;

	/** The shared marker that the resource lookup sets once its root was reset. */
	private static int[] cache;

	private final String productId;
	private final String productVersion;
	private final Path homeDir;
	private final List<Object> listeners = new CopyOnWriteArrayList<>();
	private Environment2 environment;
	private boolean silent;

	/**
	 * @param productId the product's id
	 * @param productVersion the product's version
	 * @param homeDir the folder the program keeps its own files in
	 */
	public AppContext(String productId, String productVersion, Path homeDir) {
		this.productId = productId;
		this.productVersion = productVersion;
		this.homeDir = homeDir;
	}

	/** @return the marker that {@link #resetResourceRoot(int[])} stored, or null */
	public static int[] getCache() {
		return cache;
	}

	/** Stores the marker that the resource root was reset (see {@link ResourceLocator}). */
	public static void resetResourceRoot(int[] marker) {
		cache = marker;
	}

	/** @return the program's context, made from the default build options the first time */
	public static synchronized AppContext getInstance() {
		if (instance == null) {
			BuildOptions defaults = BuildOptions.load(Paths.get(""), false);
			instance = new AppContext(defaults.getExpectedProductKey(), defaults.getVersion(),
					Paths.get(System.getProperty("user.home"), "." + defaults.getDirectoryName()));
		}
		return instance;
	}

	/** The same as {@link #getInstance()}. */
	public static AppContext getCurrent() {
		return getInstance();
	}

	/** @param context the program's context from now on (the start sets it) */
	public static synchronized void setInstance(AppContext context) {
		instance = context;
	}

	/** @return the product's id */
	public String getProductId() {
		return productId;
	}

	/** @return the product's version */
	public String getProductVersion() {
		return productVersion;
	}

	/**
	 * @param context what the version is asked for, or null for the Java runtime the program runs in
	 * @return the version of that system
	 */
	public String getSystemVersion(VersionContext context) {
		if (context != null)
			return context.getVersion();
		return System.getProperty("java.vm.name", "Java") + " " + System.getProperty("java.version", "") + " on "
				+ System.getProperty("os.name", "") + " " + System.getProperty("os.version", "");
	}

	/** @return the id of this installation: the product's id and the machine's name */
	public String getItemId() {
		return productId + "@" + getMachineName();
	}

	/** @return the product and version, as the log names the program */
	public String getStatus() {
		return productId + " " + productVersion;
	}

	/**
	 * @param subFolder a folder under the home folder, or null for the home folder itself
	 * @param create whether the folder is made when it is not there
	 * @return the folder
	 */
	public Path getHomeDir(String subFolder, boolean create) {
		Path dir = subFolder == null ? homeDir : homeDir.resolve(subFolder);
		if (create)
			AppPaths.ensureDirectory(dir);
		return dir;
	}

	/**
	 * @param settings the settings whose files are meant, or null
	 * @return the folder that file choosers start in for {@code settings}: its folder, named after it,
	 *         in the home folder (the home folder itself for unnamed settings)
	 */
	public Path getDefaultPath(ConfigSnapshot settings) {
		String name = settings == null ? "" : settings.getName();
		return name.isEmpty() ? homeDir : homeDir.resolve(name);
	}

	/**
	 * @param settings the settings whose files are meant, or null
	 * @param create whether the folder is made when it is not there
	 * @return the folder that file choosers fall back to when the default one is missing: the home folder
	 */
	public Path getFallbackPath(ConfigSnapshot settings, boolean create) {
		return getHomeDir(null, create);
	}

	/** @return the folder the program keeps its own files in (the project registry's files among them) */
	public Path getDirectory() {
		return homeDir;
	}

	/** @return the same as {@link #getDirectory()}: the folder the registry's files are found in */
	public Path getBaseDir() {
		return getDirectory();
	}

	/** @return whether the program's folder is there, so that its files (the project registry's) can be read */
	public boolean isEnabled() {
		return homeDir != null && java.nio.file.Files.isDirectory(homeDir);
	}

	/** @return the program's id, under which the project registry keeps its entries */
	public String getId() {
		return productId;
	}

	/**
	 * @param options the build options of a project
	 * @param create whether the folder is made when it is not there
	 * @return the project's working folder, under the program's folder
	 */
	public Path getLocation(BuildOptions options, boolean create) {
		return getHomeDir(options.getDirectoryName(), create);
	}

	/** @return the version a project is made with: its build options' version, else the program's */
	public String getVersion(BuildOptions options) {
		String v = options == null ? "" : options.getVersion();
		return v.isEmpty() ? productVersion : v;
	}

	/** @return what the project registry says of a project: its title */
	public String getDescription(BuildOptions options) {
		return options == null ? "" : options.getTitle();
	}

	/** @return the folder the licence files are kept in */
	public Path getLicensePath() {
		return homeDir.resolve("license");
	}

	private static volatile OptionsCallback optionsCallback;

	/** @return what presents the options of the option panels, or null */
	public static OptionsCallback getOptionsCallback() {
		return optionsCallback;
	}

	public static void setOptionsCallback(OptionsCallback callback) {
		optionsCallback = callback;
	}

	/** @return the context of the program's windows */
	public AppContext3 getContext() {
		return AppContext3.getInstance();
	}

	/** @return the base name of the licence files: the product's id in lower case */
	public String getBaseName() {
		return productId.toLowerCase(Locale.ROOT);
	}

	/** @return the environment the licence is checked in, once it is set */
	public Environment2 getEnvironment() {
		return environment;
	}

	/** @param environment the environment the licence is checked in */
	public void setEnvironment(Environment2 environment) {
		this.environment = environment;
	}

	/** @return the user's settings of the program */
	public AppSettings getSettings() {
		return AppSettings.getInstance();
	}

	/** @return whether the program runs without asking the user (no dialogs) */
	public boolean isSilent() {
		return silent;
	}

	/** @param silent whether the program runs without asking the user */
	public void setSilent(boolean silent) {
		this.silent = silent;
	}

	/** @return this machine's host name, or "localhost" */
	public String getMachineName() {
		try {
			return InetAddress.getLocalHost().getHostName();
		} catch (UnknownHostException e) {
			return "localhost";
		}
	}

	/** @param listener a window or view that listens to the program */
	public void addListener(Object listener) {
		listeners.add(listener);
	}

	/** @param listener a listener added before */
	public void removeListener(Object listener) {
		listeners.remove(listener);
	}

	/** The same as {@link #addListener(Object)}. */
	public void register(Object listener) {
		addListener(listener);
	}

	/** The same as {@link #removeListener(Object)}. */
	public void unregister(Object listener) {
		removeListener(listener);
	}

	/** @return the listeners, in the order they were added */
	public List<Object> getListeners() {
		return listeners;
	}

	private final List<ConstantResource> profiles = new CopyOnWriteArrayList<>();

	/** @return the profiles a recording can be made with (see {@link RecorderDialog}); add to it to offer one */
	public List<ConstantResource> getProfiles() {
		return profiles;
	}

	private final List<ProviderItem> providers = new CopyOnWriteArrayList<>();

	/** @return the ways of navigating that the user can choose, in the order they were added */
	public List<ProviderItem> getProviders() {
		return providers;
	}

	/** Offers a way of navigating to the user. */
	public void addProvider(ProviderItem provider) {
		providers.add(provider);
	}

	private final PropertyMap preferences = new PropertyMap();
	private volatile java.awt.Window mainWindow;

	/** @return the user's preferences of the windows (icons, columns), by their names */
	public PropertyMap getPreferences() {
		return preferences;
	}

	/** Sets the program's main window; the start sets it when it opens that window. */
	public void setMainWindow(java.awt.Window window) {
		mainWindow = window;
	}

	/** @return the program's main window, or null before it was opened */
	@SuppressWarnings("unchecked")
	public <T extends java.awt.Window> T getMainWindow() {
		return (T) mainWindow;
	}

	/** Puts the default mouse cursor back on the main window, before a dialog of its own is shown over it. */
	public void reset() {
		java.awt.Window window = mainWindow;
		if (window != null)
			window.setCursor(java.awt.Cursor.getDefaultCursor());
	}

	/** Adds a tool window that is shown to the program's open windows ({@link WindowRegistry}). */
	public void addWindow(java.awt.Window window) {
		WindowRegistry.getInstance().add(window);
	}

	/** Removes a tool window that is disposed from the program's open windows. */
	public void removeWindow(java.awt.Window window) {
		WindowRegistry.getInstance().remove(window);
	}

	/**
	 * @param key a name
	 * @return the name trimmed and in lower case, the form that keys are compared in
	 */
	public static String normalize(String key) {
		return key == null ? "" : key.trim().toLowerCase(Locale.ROOT);
	}

	/** @return the language the user chose (a language tag), or "" */
	public static String getLanguageSetting() {
		return Preferences.userNodeForPackage(AppContext.class).get(LANGUAGE_KEY, "");
	}

	/** @param language the language the user chose (a language tag), kept for the next start */
	public static void setLanguageSetting(String language) {
		Preferences.userNodeForPackage(AppContext.class).put(LANGUAGE_KEY, language == null ? "" : language);
	}

	private static final String WORKSPACE_KEY = "workspace.name";
	private static final String NAME_LOCKED_KEY = "workspace.name.locked";
	private static final String LOCATION_LOCKED_KEY = "workspace.location.locked";
	private static final String CONFIRM_NON_EMPTY_KEY = "workspace.confirm.nonempty";

	private static Preferences settingsNode() {
		return Preferences.userNodeForPackage(AppContext.class);
	}

	/** @return the id of the program's build */
	public String getBuildId() {
		return BuildInfo.buildId;
	}

	/** @return the name a new workspace gets: the program's base name */
	public String getDefaultWorkspaceName() {
		return getBaseName();
	}

	/** @return the key the project registry keeps the current projects under (the program's id) */
	public String getCurrentWorkspace() {
		return getId();
	}

	/** @param name the name of the workspace the user works in, kept for the next start */
	public void setWorkspaceName(String name) {
		settingsNode().put(WORKSPACE_KEY, name == null ? "" : name);
	}

	/** @return the name of the workspace the user works in, whose registry file is kept in {@link #getWorkspaceRoot()} */
	public String getWorkspaceIndex() {
		return settingsNode().get(WORKSPACE_KEY, getDefaultWorkspaceName());
	}

	/** @return the folder the workspaces' registry files are kept in: the program's folder */
	public Path getWorkspaceRoot() {
		return getDirectory();
	}

	/** @return whether the user may not rename the workspace */
	public boolean isNameLocked() {
		return settingsNode().getBoolean(NAME_LOCKED_KEY, false);
	}

	/** @return whether the user may not move the projects' folder */
	public boolean isLocationLocked() {
		return settingsNode().getBoolean(LOCATION_LOCKED_KEY, false);
	}

	/** @return whether the user is asked before a project is made in a folder that holds files */
	public boolean isConfirmNonEmptyFolder() {
		return settingsNode().getBoolean(CONFIRM_NON_EMPTY_KEY, true);
	}

	/**
	 * @param path the folder the projects are made in, or {@link PathKey#PROJECT_PATH}'s key for the
	 *        default folder
	 */
	public void setProjectPath(String path) {
		settingsNode().put(PathKey.PROJECT_PATH.key(), path == null ? PathKey.PROJECT_PATH.key() : path);
	}

	/**
	 * @param project a project's build options, or null
	 * @return whether projects are made in the default folder (no custom folder was chosen)
	 */
	public boolean usesDefaultLocation(BuildOptions project) {
		String path = settingsNode().get(PathKey.PROJECT_PATH.key(), PathKey.PROJECT_PATH.key());
		return path.isBlank() || path.equals(PathKey.PROJECT_PATH.key());
	}

	/** @return the custom folder the projects are made in, or the program's folder by default */
	public String getWorkspacePath() {
		return usesDefaultLocation(null) ? getDirectory().toString()
				: settingsNode().get(PathKey.PROJECT_PATH.key(), "");
	}

	/**
	 * @param project a project's build options, or null
	 * @param create whether the folder is made when it is not there
	 * @param path a folder: absolute, or relative to the program's folder (a project's folder name)
	 * @return the folder
	 */
	public Path resolvePath(BuildOptions project, boolean create, String path) {
		Path p = Paths.get(path == null ? "" : path);
		Path dir = p.isAbsolute() ? p : getDirectory().resolve(p);
		if (create)
			AppPaths.ensureDirectory(dir);
		return dir;
	}

	/** Writes the settings the user changed (workspace, folders, language) to the store. */
	public void commitSettings() {
		try {
			settingsNode().flush();
		} catch (java.util.prefs.BackingStoreException e) {
			Log.logger.warn("settings can't be written: " + e.getMessage());
		}
	}

	/**
	 * Keeps the language the user chose and uses it from now on.
	 *
	 * @param language a language tag
	 */
	public static void setLanguage(String language) {
		setLanguageSetting(language);
		if (language != null && !language.isEmpty())
			Messages2.setLocale(Locale.forLanguageTag(language));
	}

	private static final String VIEW_MODE_KEY = "view.mode";
	private static final String DIRECTORY_KEY = "directory.";

	/** @param mode the row size the user chose for the workspace tables, kept for the next start */
	public void setViewMode(String mode) {
		settingsNode().put(VIEW_MODE_KEY, mode == null ? "" : mode);
	}

	/** @return the row size the user chose for the workspace tables, or "" */
	public String getViewMode() {
		return settingsNode().get(VIEW_MODE_KEY, "");
	}

	/**
	 * @param settings the settings whose folder is meant, or null
	 * @return the folder kept for {@code settings} by {@link #save(ConfigSnapshot)}, else its own folder, else
	 *         {@link #getDefaultPath(ConfigSnapshot)}
	 */
	public Path getDirectory(ConfigSnapshot settings) {
		String name = settings == null ? "" : settings.getName();
		String kept = settingsNode().get(DIRECTORY_KEY + name, null);
		if (kept != null)
			return Paths.get(kept);
		if (settings != null && settings.getDirectory() != null)
			return settings.getDirectory();
		return getDefaultPath(settings);
	}

	/** Keeps the folder of {@code settings} and writes the settings the user changed to the store. */
	public void save(ConfigSnapshot settings) {
		if (settings != null && settings.getDirectory() != null)
			settingsNode().put(DIRECTORY_KEY + settings.getName(), settings.getDirectory().toString());
		commitSettings();
	}

	private ViewContext viewContext;
	private TaskHandler taskHandler;
	private final List<BaseScan> groups = new CopyOnWriteArrayList<>();
	private volatile BaseScan selectedGroup;
	private final List<PropertyMap> opened = new CopyOnWriteArrayList<>();

	/**
	 * Handles a command that a program controlling this one sent: the base context opens the session file
	 * the command names.
	 *
	 * @param data the command's parameters
	 * @param props where the answer's values go, or null
	 * @return whether the command was handled
	 */
	public boolean handleCommand(java.util.Map<String, String> data, PropertyMap props) {
		for (String value : data.values()) {
			if (value != null && value.endsWith(ExportSession.FILE_NAME) && Paths.get(value).toFile().isFile()) {
				setProjectPath(value);
				return true;
			}
		}
		Log.debug("command not handled: {}", data);
		return false;
	}

	/** The program's view was refreshed with {@code context}. */
	public void onRefresh(ViewContext context) {
		viewContext = context;
	}

	/** @return the view context of the last refresh, or null */
	public ViewContext getViewContext() {
		return viewContext;
	}

	/** @return the main window, as a plug-in puts its content in it */
	public ActiveWindow getActiveWindow() {
		return new ActiveWindow(getMainWindow());
	}

	/** Runs {@code action} with this context on the event thread, as the task {@code task}. */
	public void post(java.util.function.Consumer<AppContext> action, NamedBase task) {
		Log.debug("posted: {}", task);
		javax.swing.SwingUtilities.invokeLater(() -> action.accept(this));
	}

	/** Takes {@code options} (what to show and how) into the context's preferences. */
	public void applyParams(PropertyMap options) {
		getPreferences().putAll(options);
	}

	/** @return what opens pictures for the user; made the first time */
	public synchronized TaskHandler getTaskHandler() {
		if (taskHandler == null)
			taskHandler = new TaskHandler();
		return taskHandler;
	}

	/**
	 * @param item an object shown in a group
	 * @param after the group to search after, or null to search all
	 * @param create whether a group is made for the object when none shows it
	 * @param selected whether only the selected group is searched
	 * @return the group (scan) that shows the object's resource, or null
	 */
	public BaseScan findGroup(Camera2 item, BaseScan after, boolean create, boolean selected) {
		String name = item.getOwner() != null ? item.getOwner().getName() : item.getName();
		if (name == null)
			return null;
		if (selected)
			return selectedGroup != null && name.equals(selectedGroup.getName()) ? selectedGroup : null;
		int start = after != null ? groups.indexOf(after) + 1 : 0;
		for (int i = start; i < groups.size(); i++)
			if (name.equals(groups.get(i).getName()))
				return groups.get(i);
		if (!create)
			return null;
		BaseScan group = new BaseScan(name, Paths.get(name));
		groups.add(group);
		return group;
	}

	/**
	 * Makes {@code group} the selected group.
	 *
	 * @param add whether it is added to the groups when it is not among them
	 * @param show whether it is brought into view
	 */
	public void selectGroup(BaseScan group, boolean add, boolean show) {
		if (add && !groups.contains(group))
			groups.add(group);
		selectedGroup = group;
		if (show)
			Selection.getInstance().show(group);
	}

	/** @return the group selected last, or null */
	public BaseScan getSelectedGroup() {
		return selectedGroup;
	}

	/** Opens what {@code params} name, in the way {@code mode} says. */
	public void openWith(PropertyMap params, OpenMode mode) {
		Log.debug("open in {}: {}", mode, params);
		opened.add(params);
	}

	/** @return the parameters of what was opened, in order */
	public List<PropertyMap> getOpened() {
		return opened;
	}

	// The folders and options of the settings dialog (SettingsDialog2), kept in the user's preferences. A folder
	// is locked (the user may not change it) when its ".locked" key is true.
	private static final String FOLDER_KEY = "folder.";

	private Path getFolder(String name, Path def) {
		String kept = settingsNode().get(FOLDER_KEY + name, "");
		return kept.isEmpty() ? def : Paths.get(kept);
	}

	private void setFolder(String name, String path) {
		settingsNode().put(FOLDER_KEY + name, path == null ? "" : path.trim());
	}

	private boolean isLocked(String name) {
		return settingsNode().getBoolean(FOLDER_KEY + name + ".locked", false);
	}

	/** @return the folder relative paths of the settings are taken under: the program's folder */
	public Path getBasePath() {
		return getDirectory();
	}

	/** @return the folder the data folders are kept under (the program's folder), made when {@code create} */
	public Path getDataRoot(ConfigSnapshot settings, boolean create) {
		return getHomeDir(null, create);
	}

	/** @return the working folder chosen, else the folder of {@code settings} */
	public String getWorkDir(ConfigSnapshot settings) {
		return getFolder("work", getDirectory(settings)).toString();
	}

	public void setWorkDir(String path) {
		setFolder("work", path);
	}

	/** @return whether the program keeps its files beside itself (a portable installation) */
	public boolean isPortable() {
		return settingsNode().getBoolean("portable", false);
	}

	/** @param portable "true" or "false" */
	public void setPortable(String portable) {
		settingsNode().putBoolean("portable", Boolean.parseBoolean(portable));
	}

	/** @return the data folder chosen, else the default folder of {@code settings} */
	public Path getDataDir(ConfigSnapshot settings) {
		return getFolder("data", getDefaultPath(settings));
	}

	public void setDataDir(String path) {
		setFolder("data", path);
	}

	public boolean isDataDirLocked() {
		return isLocked("data");
	}

	/** @return the cache folder chosen, else "cache" in the program's folder */
	public Path getCacheDir() {
		return getFolder("cache", getHomeDir("cache", false));
	}

	public void setCacheDir(String path) {
		setFolder("cache", path);
	}

	public boolean isCacheDirLocked() {
		return isLocked("cache");
	}

	/** @return the output folder chosen, else "output" in the program's folder */
	public Path getOutputDir() {
		return getFolder("output", getHomeDir("output", false));
	}

	public void setOutputDir(String path) {
		setFolder("output", path);
	}

	public boolean isOutputDirLocked() {
		return isLocked("output");
	}

	/** @return whether the program shares its data with the other machines */
	public boolean isSharingEnabled() {
		return settingsNode().getBoolean("sharing.enabled", false);
	}

	/** @param enabled "true" or "false" */
	public void setSharingEnabled(String enabled) {
		settingsNode().putBoolean("sharing.enabled", Boolean.parseBoolean(enabled));
	}

	/** @return the name the program shares its data under, or "" */
	public String getSharingName() {
		return settingsNode().get("sharing.name", "");
	}

	public void setSharingName(String name) {
		settingsNode().put("sharing.name", name == null ? "" : name.trim());
	}

	public boolean isSharingNameLocked() {
		return isLocked("sharing.name");
	}

	/** @return the name the program is known by when none was chosen: the machine's name */
	public String getDefaultName() {
		return getMachineName();
	}

	/** @param name the look and feel chosen, taken at the next start */
	public void setLookAndFeel(String name) {
		settingsNode().put("ui.lookAndFeel", name == null ? "" : name);
	}

	/** @return whether the projects are saved by themselves */
	public boolean isAutoSave() {
		return settingsNode().getBoolean("autosave", false);
	}

	public void setAutoSave(boolean autoSave) {
		settingsNode().putBoolean("autosave", autoSave);
	}

	/** @param mode the colour mode chosen (16, 32 or 48), kept for the next start */
	public static void applyColorMode(int mode) {
		settingsNode().putInt("ui.colorMode", mode);
	}

	/** Writes the settings to the store. */
	public void save() {
		commitSettings();
	}

	/** Gives {@code settings} the data folder chosen. */
	public void apply(ConfigSnapshot settings) {
		if (settings != null)
			settings.setDirectory(getDataDir(settings));
	}

	/** @return the folder items are imported from (the import dialog's source); "import" under the home folder until chosen */
	public Path getSourcePath() {
		String path = settingsNode().get("import.source", "");
		return path.isEmpty() ? getHomeDir("import", false) : Paths.get(path);
	}

	public void setSourcePath(Path path) {
		settingsNode().put("import.source", path == null ? "" : path.toString());
	}

	/** @return the text the names of the imported items hold (the import dialog's match), "" for all */
	public String getSourceText() {
		return settingsNode().get("import.match", "");
	}

	public void setSourceText(String text) {
		settingsNode().put("import.match", text == null ? "" : text);
	}

	// The scan dialog's part: the scans of a folder in a table, the scan chosen, and the viewers showing it.
	private final List<Object> viewers = new CopyOnWriteArrayList<>();
	private ScanTableModel scanTableModel;
	private ScanTable scanTable;

	/** Shows the scans of the folder {@code dir} in the scan table. */
	public void openDirectory(Path dir) {
		getTableModel().load(dir);
	}

	/** @return the rows of the scan table, made the first time */
	public synchronized ScanTableModel getTableModel() {
		if (scanTableModel == null)
			scanTableModel = new ScanTableModel();
		return scanTableModel;
	}

	/** @return the scan table, made the first time */
	public synchronized ScanTable getScanTable() {
		if (scanTable == null)
			scanTable = new ScanTable(this);
		return scanTable;
	}

	/** @return the names of the scan table's columns */
	public String[] getColumnNames() {
		return getTableModel().getColumnNames();
	}

	/** Registers {@code viewer} as a listener of the program while its dialog is open. */
	public void registerViewer(Object viewer) {
		viewers.add(viewer);
		register(viewer);
	}

	/** A scan dialog closed: its viewers are let go and no scan is chosen any more. */
	public void dialogClosed() {
		viewers.forEach(this::unregister);
		viewers.clear();
		selectItem(null);
	}

	/** @return the program's main window (the same as {@link #getMainWindow()}) */
	public java.awt.Window getMainFrame() {
		return getMainWindow();
	}

	private PanelFactory panelFactory;

	/** @return the factory of the panels shown over the main window, made the first time */
	public synchronized PanelFactory getPanelFactory() {
		if (panelFactory == null)
			panelFactory = new PanelFactory(getMainFrame());
		return panelFactory;
	}

	/** @return the items open in the program: the same as {@link #getOpened()} */
	public List<PropertyMap> getItems() {
		return getOpened();
	}
}
