package unnamed;

import java.util.List;
import java.util.Map;
import java.util.Observer;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The observers of an item's values, by column: each is told the new value of its column.
 */
@SuppressWarnings("deprecation")
public class ObserverList {
	private final Map<Column, List<Observer>> observers = new ConcurrentHashMap<>();

	/** Tells {@code observer} of the changes of {@code column}'s value, once. */
	public void addObserver(Column column, Observer observer) {
		List<Observer> list = observers.computeIfAbsent(column, c -> new CopyOnWriteArrayList<>());
		if (!list.contains(observer))
			list.add(observer);
	}

	/** Stops telling {@code observer} of the changes of {@code column}'s value. */
	public void removeObserver(Column column, Observer observer) {
		List<Observer> list = observers.get(column);
		if (list != null)
			list.remove(observer);
	}

	/** Tells the observers of {@code column} that its value is now {@code value}. */
	public void notifyObservers(Column column, Object value) {
		List<Observer> list = observers.get(column);
		if (list != null)
			for (Observer observer : list)
				observer.update(null, value);
	}
}
