package unnamed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import geometry.Matrix4;

/**
 * The items of the open project and their state: the items, groups, files and tasks, the clock
 * the main window plays, and the models of the main window's tabs. Tells its
 * {@link DialogListener}s and the views registered with it what changed, and the program's
 * {@link DockListener}s (through the {@link AppContext2}) which items were added and removed.
 */
public class ItemStore implements SceneManager {
	private static volatile ItemStore current;

	private final Object settings;
	private final List<Project> items = new ArrayList<>();
	private final List<Group> groups = new ArrayList<>();
	private final List<String> files = new ArrayList<>();
	private final List<Task> tasks = new ArrayList<>();
	private final List<Event2> events = new ArrayList<>();
	private final List<String> history = new ArrayList<>();
	private final List<Book> books = new ArrayList<>();
	private final CurveRegistry curveRegistry = new CurveRegistry();
	private final FocusRegistry focusRegistry = new FocusRegistry();
	private final List<DialogListener> listeners = new CopyOnWriteArrayList<>();
	private final List<Object> views = new CopyOnWriteArrayList<>();
	private final Event2 event;
	private Event2 activeEvent;
	private Task selectedTask;
	private Group defaultRoute;

	private final FilterModel filterModel = new FilterModel(this);
	private final FileSystemModel fileModel = new FileSystemModel(this);
	private final ScheduleModel planModel = new ScheduleModel(this);
	private final FilesModel filesModel = new FilesModel(this);
	private final HistoryModel historyModel = new HistoryModel(this);
	private final LogModel logModel = new LogModel(this);
	private final ReportModel reportModel = new ReportModel(this);
	private final DetailModel detailModel = new DetailModel(this);
	private final AuditModel auditModel = new AuditModel(this);

	private boolean playing;
	private long clockBase = System.currentTimeMillis();
	private long playStartedAt;
	private int state;
	private int savedState;
	private int topMargin = 20;
	private int leftMargin = 20;
	private double zoom = 1.0;
	private long visibleStart;
	private long visibleEnd;
	private double timeScale = 1.0 / 1000.0;

	/** @param settings the program's settings, kept to be handed on; may be null */
	public ItemStore(Object settings) {
		this.settings = settings;
		this.event = new Event2(this);
		this.events.add(event);
		current = this;
	}

	// ==== state of the current store ====

	/** @return how many changes the current store had, 0 when there is none */
	public static int getState() {
		ItemStore store = current;
		return store != null ? store.state : 0;
	}

	/** @return how many changes the current store had when it was last saved or loaded */
	public static int getLastState() {
		ItemStore store = current;
		return store != null ? store.savedState : 0;
	}

	/** @return the number of items of the current store */
	public static int getCount() {
		ItemStore store = current;
		return store != null ? store.getItems().size() : 0;
	}

	/**
	 * Shows the scene as a camera sees it.
	 *
	 * @param cameraTransform the transform of the camera
	 * @param scale           its scale
	 * @param scene           the scene; nothing when null
	 */
	public static void applyTransform(Matrix4 cameraTransform, float scale, Document2 scene) {
		if (scene != null)
			scene.setView(cameraTransform, scale);
	}

	public Object getSettings() {
		return settings;
	}

	/** @return the application the store belongs to, which the store's dialogs tell of their focus */
	Application getAppState() {
		return Application.getInstance();
	}

	/** @return whether the store changed since it was saved or loaded */
	public boolean isModified() {
		return state != savedState;
	}

	// ==== listeners and views ====

	public void addListener(DialogListener listener) {
		if (listener != null && !listeners.contains(listener))
			listeners.add(listener);
	}

	public void removeListener(DialogListener listener) {
		listeners.remove(listener);
	}

	/** Registers a model or view that is told when the store changed. */
	public void register(Object view) {
		if (view != null && !views.contains(view))
			views.add(view);
	}

	private void changed(String what) {
		state++;
		history.add(what);
		for (Object view : views) {
			if (view instanceof TreeModelHolder)
				((TreeModelHolder) view).fireChanged();
			else if (view instanceof RowSelectionSource)
				((RowSelectionSource) view).handleStructureUpdated(new AttributeHolderBeta(this, null));
		}
	}

	// ==== models of the tabs ====

	public FilterModel getFilterModel() {
		return filterModel;
	}

	public FileSystemModel getFileModel() {
		return fileModel;
	}

	public ScheduleModel getPlanModel() {
		return planModel;
	}

	public FilesModel getFilesModel() {
		return filesModel;
	}

	public HistoryModel getHistoryModel() {
		return historyModel;
	}

	public LogModel getLogModel() {
		return logModel;
	}

	public ReportModel getReportModel() {
		return reportModel;
	}

	public DetailModel getDetailModel() {
		return detailModel;
	}

	public AuditModel getAuditModel() {
		return auditModel;
	}

	// ==== items ====

	/** @return the items, in the order they were added */
	public List<Project> getItems() {
		return items;
	}

	/** @return the item with the id, or null */
	public Project getEntry(long id) {
		for (Project item : items)
			if (item.getId() == id)
				return item;
		return null;
	}

	/** @return whether an item has that name or key */
	public boolean hasEntry(String name) {
		for (Project item : items)
			if (name != null && (name.equals(item.getName()) || name.equals(item.getKey())))
				return true;
		return false;
	}

	@Override
	public void add(Project item) {
		if (item == null || items.contains(item))
			return;
		items.add(item);
		if (item instanceof CurveResource)
			curveRegistry.attach((CurveResource) item);
		changed("added " + item);
		fire(DialogListener::onItemCreated, item);
		AppContext2.getInstance().fireItemAdded(item);
	}

	@Override
	public void remove(Project item) {
		if (!items.remove(item))
			return;
		if (item instanceof CurveResource)
			curveRegistry.detach((CurveResource) item);
		event.getPages().removeIf(page -> page instanceof Account && ((Account) page).getTarget() == item);
		changed("removed " + item);
		fire(DialogListener::onItemDeleted, item);
		AppContext2.getInstance().fireItemRemoved(item);
	}

	/**
	 * @return the account of the store's event on the item, as the tables show the item: the one the event
	 *         holds, else a new one that it holds from now on (until the item is removed)
	 */
	public Account getAccount(Project item) {
		for (Entity page : event.getPages())
			if (page instanceof Account && ((Account) page).getTarget() == item)
				return (Account) page;
		Account account = new Account(event, item);
		event.setSchedules(List.of(account));
		return account;
	}

	/** Removes a curve from the store and from the scene. */
	public void removeCurve(CurveResource curve) {
		if (curve == null)
			return;
		curveRegistry.detach(curve);
		remove(curve);
	}

	/** @return the views of the store that have the focus */
	public FocusRegistry getFocusRegistry() {
		return focusRegistry;
	}

	/** @return the curves shown in the scene */
	public CurveRegistry getCurveRegistry() {
		return curveRegistry;
	}

	// ==== files ====

	/** Adds a file to the project, once. */
	public void addFile(String path) {
		if (path == null || files.contains(path))
			return;
		files.add(path);
		changed("added file " + path);
	}

	public List<String> getFiles() {
		return files;
	}

	/** @return what was done to the store, oldest first */
	public List<String> getHistory() {
		return history;
	}

	// ==== books ====

	public List<Book> getBooks() {
		return books;
	}

	/** Adds a book, once. */
	public void addBook(Book book) {
		if (book == null || books.contains(book))
			return;
		books.add(book);
		changed("added book " + book);
	}

	public void removeBook(Book book) {
		if (books.remove(book))
			changed("removed book " + book);
	}

	// ==== groups ====

	public List<Group> getGroups() {
		return groups;
	}

	/** Adds a group, once. */
	public void add(Group group) {
		if (group == null || groups.contains(group))
			return;
		groups.add(group);
		changed("added group " + group);
	}

	public void addGroup(Group group) {
		add(group);
	}

	/** @return the group with the same file or, without a file, the same name; or null */
	public Group lookup(Group group) {
		if (group == null)
			return null;
		for (Group g : groups) {
			if (g == group)
				return g;
			if (group.getPath() != null ? group.getPath().equals(g.getPath())
					: g.getPath() == null && group.getName() != null && group.getName().equals(g.getName()))
				return g;
		}
		return null;
	}

	/** Switches a group of the store on or off. */
	public void setEnabled(Group group, boolean enabled) {
		if (group == null || group.isEnabled() == enabled)
			return;
		group.setEnabled(enabled);
		changed((enabled ? "enabled " : "disabled ") + group);
	}

	/**
	 * @param group          the group
	 * @param scheduledOnly  only tasks of events that have a start time
	 * @param enabledOnly    only while the group is switched on; none else
	 * @return the tasks that follow the group
	 */
	public Collection<Task> find(Group group, boolean scheduledOnly, boolean enabledOnly) {
		List<Task> found = new ArrayList<>();
		if (group == null || (enabledOnly && !group.isEnabled()))
			return found;
		for (Task task : tasks) {
			if (task.getPath() != group)
				continue;
			if (scheduledOnly && (task.getEvent() == null || task.getEvent().getStartTime() == null))
				continue;
			found.add(task);
		}
		return found;
	}

	/** Removes a group; the tasks that followed it follow none. */
	public void delete(Group group) {
		if (group == null || !groups.remove(group))
			return;
		for (Task task : tasks)
			if (task.getPath() == group)
				task.setPath(null);
		if (defaultRoute == group)
			defaultRoute = null;
		changed("deleted group " + group);
	}

	public void removeGroup(Group group) {
		delete(group);
	}

	/** Saves a group to its file. */
	public boolean save(Group group) {
		try {
			group.persist();
			fire(DialogListener::onItemSaved, group);
			return true;
		} catch (IOException e) {
			Log.logger.error("Cannot save " + group + ": " + Log.describe(e));
			return false;
		}
	}

	public boolean saveGroup(Group group) {
		return save(group);
	}

	/** @return the group new tasks follow: the first group, made when there is none */
	public Group getDefaultRoute() {
		if (defaultRoute == null) {
			if (groups.isEmpty())
				add(new Group("default", null));
			defaultRoute = groups.get(0);
		}
		return defaultRoute;
	}

	public Group getRootGroup() {
		return getDefaultRoute();
	}

	// ==== tasks and events ====

	/** @return the store the items of the project are read from: the store itself */
	public Object getSource() {
		return this;
	}

	/** @return the tasks of the store */
	public List<Task> getTasks() {
		return tasks;
	}

	/** @return the event new tasks are added to */
	public Event2 getEvent() {
		return event;
	}

	public Event2 getActiveEvent() {
		return activeEvent;
	}

	/** Sets the event the preview shows; null for none. */
	public void setActiveEvent(Event2 event) {
		this.activeEvent = event;
		if (event != null && !events.contains(event))
			events.add(event);
	}

	/** @return the events that pass the test */
	public List<Event2> findEvents(Predicate<Event2> test) {
		List<Event2> found = new ArrayList<>();
		for (Event2 e : events)
			if (test.test(e))
				found.add(e);
		return found;
	}

	/** Removes an event and its tasks. */
	public void removeEvent(Event2 e) {
		if (e == null || !events.remove(e))
			return;
		tasks.removeAll(e.getTasks());
		if (activeEvent == e)
			activeEvent = null;
		changed("removed event");
	}

	/** @return the events of the store, in their order */
	public List<Event2> getEvents() {
		return events;
	}

	/** Adds an event and its tasks, once. */
	public void addEvent(Event2 e) {
		if (e == null || events.contains(e))
			return;
		events.add(e);
		for (Task task : e.getTasks())
			if (!tasks.contains(task))
				tasks.add(task);
		changed("added event");
	}

	/** Tells the store's views that {@code e} changed; an event the store lacks is added. */
	public void update(Event2 e) {
		if (e == null)
			return;
		if (!events.contains(e)) {
			addEvent(e);
			return;
		}
		for (Task task : e.getTasks())
			if (!tasks.contains(task))
				tasks.add(task);
		changed("updated event");
	}

	/** @return the items of the store (the same as {@link #getItems()}) */
	public List<Project> getProjects() {
		return items;
	}

	/** @return the item of that name or, failing that, of that key; or null */
	public Project findProject(String name) {
		if (name == null)
			return null;
		for (Project item : items)
			if (name.equals(item.getName()))
				return item;
		for (Project item : items)
			if (name.equals(item.getKey()))
				return item;
		return null;
	}

	/** @return the group of that name, or null */
	public Group findGroup(String name) {
		if (name == null)
			return null;
		for (Group group : groups)
			if (name.equals(group.getName()))
				return group;
		return null;
	}

	/** @return the properties of the item of that key (or name), or null when there is no such item */
	public PropertyMap getProperties(String key) {
		Project item = findProject(key);
		return item != null ? item.getProperties() : null;
	}

	private final BankEditor bankEditor = new BankEditor();

	/** @return what edits the notes (the bank) of the store's cameras */
	public BankEditor getBankEditor() {
		return bankEditor;
	}

	/** Selects a task. */
	public void selectTask(Task task) {
		selectedTask = task;
		changed("selected task " + task);
		fire(DialogListener::onItemSelected, task);
	}

	public Task getSelectedTask() {
		return selectedTask;
	}

	// ==== the clock ====

	public boolean isPlaying() {
		return playing;
	}

	/** Starts or stops the clock; it goes on from where it stopped. */
	public void setPlaying(boolean play) {
		if (play == playing)
			return;
		long now = System.currentTimeMillis();
		if (play)
			playStartedAt = now;
		else
			clockBase += now - playStartedAt;
		playing = play;
	}

	/** @return the time of the clock */
	public Calendar getNow() {
		long time = clockBase;
		if (playing)
			time += System.currentTimeMillis() - playStartedAt;
		Calendar now = Calendar.getInstance();
		now.setTimeInMillis(time);
		return now;
	}

	/** Sets the clock to the present time. */
	public void resetClock() {
		clockBase = System.currentTimeMillis();
		playStartedAt = clockBase;
		fire(DialogListener::onTimeReset, null);
	}

	/**
	 * Tells the listeners that the time shown changed.
	 *
	 * @param visibleStart the first time shown, in milliseconds
	 * @param visibleEnd   the last time shown, in milliseconds
	 * @param timeScale    pixels per millisecond
	 * @param rowHeight    the height of a row
	 * @param columnWidth  the width of a column
	 * @param headerHeight the height of the header
	 */
	public void refresh(long visibleStart, long visibleEnd, double timeScale, int rowHeight, int columnWidth,
			int headerHeight) {
		this.visibleStart = visibleStart;
		this.visibleEnd = visibleEnd;
		this.timeScale = timeScale;
		fire(DialogListener::onTimeChanged, null);
	}

	/** @return the time the clock started from, in milliseconds */
	public long getOrigin() {
		return clockBase;
	}

	/** @return how far the clock went since it last stopped, in milliseconds */
	public long getOffset() {
		return playing ? System.currentTimeMillis() - playStartedAt : 0;
	}

	/** @return how many pixels a millisecond takes on the time line */
	public double getScale() {
		return timeScale * zoom;
	}

	/** @return the first time shown, as last refreshed, in milliseconds */
	public long getVisibleStart() {
		return visibleStart;
	}

	/** @return the last time shown, as last refreshed, in milliseconds */
	public long getVisibleEnd() {
		return visibleEnd;
	}

	public int getTopMargin() {
		return topMargin;
	}

	public int getLeftMargin() {
		return leftMargin;
	}

	public double getZoom() {
		return zoom;
	}

	public void setZoom(double zoom) {
		this.zoom = zoom;
	}

	// ==== loading ====

	/**
	 * Reads items: a count, then for each its kind ("camera", "bound", "curve" or "item"), name,
	 * key, source file (read for "bound" only) and properties (a count of key and value texts).
	 *
	 * @param in       the data
	 * @param resource the resource the items belong to; null for one of their own
	 * @param label    the name of that resource when it is made
	 * @return whether items were read
	 */
	public boolean loadStream(StreamReader in, NodeResource resource, String label) throws IOException {
		NodeResource owner = resource != null ? resource : new NodeResource(label);
		int count = in.readInt();
		for (int i = 0; i < count; i++) {
			String kind = in.readUTF();
			String name = in.readUTF();
			String key = in.readUTF();
			Project item;
			switch (kind) {
			case "camera":
				item = new CameraResource(name);
				break;
			case "bound":
				item = new BoundResource(name, in.readUTF());
				break;
			case "curve":
				item = new CurveResource(name);
				break;
			default:
				item = new Project(name);
				break;
			}
			item.setKey(key);
			int properties = in.readInt();
			for (int p = 0; p < properties; p++)
				item.setProperty(in.readUTF(), in.readUTF(), false);
			item.setResource(owner);
			add(item);
			fire(DialogListener::onItemLoaded, item);
		}
		savedState = state;
		return count > 0;
	}

	/** Reads items and adds them to those of the store. */
	public boolean loadData(StreamReader in, NodeResource resource) throws IOException {
		return loadStream(in, resource, null);
	}

	/** Reads items in place of those of the store, as from a backup. */
	public boolean loadAltData(StreamReader in, NodeResource resource) throws IOException {
		for (Project item : new ArrayList<>(items))
			remove(item);
		return loadStream(in, resource, null);
	}

	/**
	 * Writes the items as {@link #loadStream(StreamReader, NodeResource, String)} reads them.
	 */
	public void write(OutputTarget out) throws IOException {
		writeItems(out, items);
		savedState = state;
	}

	/** Writes items as {@link #loadStream(StreamReader, NodeResource, String)} reads them. */
	public static void writeItems(OutputTarget out, List<Project> list) throws IOException {
		out.writeInt(list.size());
		for (Project item : list) {
			String kind = item instanceof CameraResource ? "camera"
					: item instanceof BoundResource ? "bound" : item instanceof CurveResource ? "curve" : "item";
			out.writeUTF(kind);
			out.writeUTF(item.getName() != null ? item.getName() : "");
			out.writeUTF(item.getKey() != null ? item.getKey() : "");
			if (item instanceof BoundResource)
				out.writeUTF(String.valueOf(((BoundResource) item).getSource()));
			out.writeInt(item.getProperties().size());
			for (java.util.Map.Entry<String, Object> property : item.getProperties().entrySet()) {
				out.writeUTF(property.getKey());
				out.writeUTF(String.valueOf(property.getValue()));
			}
			item.setModified(false);
		}
		out.flush();
	}

	/** Removes every item. */
	public void clear() {
		for (Project item : new ArrayList<>(items))
			remove(item);
	}

	/** Orders the items by their names. */
	public void sortItems() {
		items.sort(java.util.Comparator.comparing(p -> String.valueOf(p.getName()), String.CASE_INSENSITIVE_ORDER));
		changed("sorted");
	}

	/** Removes what a table shows: an item, a group, an entry of a group, a book or a file. */
	public void removeEntry(Object entry) {
		if (entry instanceof Entry)
			removeFromGroup((Entry) entry);
		else if (entry instanceof Project)
			remove((Project) entry);
		else if (entry instanceof Group)
			delete((Group) entry);
		else if (entry instanceof Book)
			removeBook((Book) entry);
		else if (entry != null && files.remove(entry.toString()))
			changed("removed file " + entry);
	}

	private void removeFromGroup(Entry entry) {
		for (Group group : groups)
			if (group.getEntries().contains(entry)) {
				group.removeEntry(entry);
				changed("removed entry " + entry + " of " + group);
				return;
			}
	}

	private interface Notice {
		void send(DialogListener listener, AttributeHolderAlpha event);
	}

	private void fire(Notice notice, Object item) {
		AttributeHolderAlpha e = new AttributeHolderAlpha(this, item);
		for (DialogListener listener : listeners)
			notice.send(listener, e);
	}
}
