package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * The listeners of each {@link EventSource}, kept here so that an interface can have them.
 */
public final class ListenerRegistry {
	private static final Map<EventSource, List<SourceEventListener>> listeners = new IdentityHashMap<>();

	private ListenerRegistry() {
	}

	/** Adds {@code listener} to the listeners of {@code source}. */
	public static synchronized void addListener(EventSource source, SourceEventListener listener) {
		listeners.computeIfAbsent(source, s -> new ArrayList<>()).add(listener);
	}

	/** Removes {@code listener} from the listeners of {@code source}. */
	public static synchronized void removeListener(EventSource source, SourceEventListener listener) {
		List<SourceEventListener> list = listeners.get(source);
		if (list == null)
			return;
		list.remove(listener);
		if (list.isEmpty())
			listeners.remove(source);
	}

	/** Removes every listener of {@code source}. */
	public static synchronized void removeAllListeners(EventSource source) {
		listeners.remove(source);
	}

	/** @return the listeners of {@code source}, in the order they were added (a copy) */
	public static synchronized List<SourceEventListener> getListeners(EventSource source) {
		List<SourceEventListener> list = listeners.get(source);
		return list == null ? Collections.emptyList() : new ArrayList<>(list);
	}
}
