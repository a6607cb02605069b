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

	/** Runs the context's action, if it has one. */
	void runAction() {
		Runnable a = action;
		if (a != null)
			a.run();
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
}
