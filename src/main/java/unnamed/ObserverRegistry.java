package unnamed;

import java.util.List;
import java.util.Map;
import java.util.Observer;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The observers of an object's properties, by key: each one is told of the new values of its key.
 */
@SuppressWarnings("deprecation")
public class ObserverRegistry {
	private final Map<LinkTarget, List<Observer>> observers = new ConcurrentHashMap<>();

	/** Tells {@code observer} of the new values of {@code key}, once. */
	public void add(LinkTarget key, Observer observer) {
		List<Observer> list = observers.computeIfAbsent(key, k -> new CopyOnWriteArrayList<>());
		if (!list.contains(observer))
			list.add(observer);
	}

	public void remove(LinkTarget key, Observer observer) {
		List<Observer> list = observers.get(key);
		if (list != null)
			list.remove(observer);
	}

	/** Tells the observers of {@code key} that its value is {@code value} (the argument of their update). */
	public void publish(LinkTarget key, Object value) {
		List<Observer> list = observers.get(key);
		if (list != null) {
			for (Observer o : list)
				o.update(null, value);
		}
	}
}
