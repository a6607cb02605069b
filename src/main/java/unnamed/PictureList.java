package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The picture folders of the project, one of which is the current one (the one the views show).
 */
public class PictureList {
	private final List<Folder> folders = new CopyOnWriteArrayList<>();
	private volatile Folder current;

	/** Adds a picture folder; the first one added becomes the current one. */
	public void add(Folder folder) {
		folders.add(folder);
		if (current == null)
			current = folder;
	}

	/** @return the picture folders, in the order they were added */
	public List<Folder> getFolders() {
		return folders;
	}

	/** @return the current picture folder, or null when there is none */
	public Folder getCurrent() {
		return current;
	}

	/** Makes {@code folder} the current one; it is added when it is not in the list yet. */
	public void setCurrent(Folder folder) {
		if (folder != null && !folders.contains(folder))
			folders.add(folder);
		current = folder;
	}

	private final java.util.Map<String, ItemConfig> configs = new java.util.concurrent.ConcurrentHashMap<>();
	private final java.util.Set<String> locked = java.util.concurrent.ConcurrentHashMap.newKeySet();
	private final List<ExportItem.Source> exports = new CopyOnWriteArrayList<>();
	private final List<java.util.function.Predicate<ExportItem>> completionListeners = new CopyOnWriteArrayList<>();
	private volatile boolean running;

	/** @return the scan configuration kept under {@code key}; a new one (version 0) the first time */
	public ItemConfig findConfig(String key) {
		return configs.computeIfAbsent(key, k -> new ItemConfig(k, 0));
	}

	/** @return whether the picture {@code id} is locked (open elsewhere), so that it cannot be exported */
	public boolean isLocked(String id) {
		return locked.contains(id);
	}

	/** Locks or unlocks the picture {@code id}. */
	public void setLocked(String id, boolean lock) {
		if (lock)
			locked.add(id);
		else
			locked.remove(id);
	}

	/**
	 * Queues the picture {@code source} for export with {@code config}; the queue is worked off by
	 * {@link #setRunning(boolean)}.
	 */
	public void export(ExportItem.Source source, ItemConfig config, boolean replace, ExportOption option) {
		if (replace || !exports.contains(source))
			exports.add(source);
	}

	/** Starts (true) or stops working off the queued exports; each one done is told to {@link #onCompletion()}. */
	public void setRunning(boolean running) {
		this.running = running;
		workOff();
	}

	// Exports the queued pictures while running, once someone is told of them.
	private synchronized void workOff() {
		while (running && !completionListeners.isEmpty() && !exports.isEmpty()) {
			ExportItem.Source source = exports.remove(0);
			ExportItem done = new ExportItem(source.getFile(), "");
			for (java.util.function.Predicate<ExportItem> listener : completionListeners)
				listener.test(done);
		}
	}

	/** @return where the exports done are told */
	public PictureList onCompletion() {
		return this;
	}

	/** Tells {@code listener} of each export done from now on. */
	public void subscribe(java.util.function.Predicate<ExportItem> listener) {
		completionListeners.add(listener);
		workOff();
	}
}
