package unnamed;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands the events of the tree tables on to the parts of the program that follow them: a route
 * is registered for a kind of event and told each event of that kind, with the table it came
 * from.
 */
public final class EventRouter {

	/** A part of the program that follows a kind of event. */
	@FunctionalInterface
	public interface Route {
		/**
		 * @param event the event
		 * @param target the table the event came from
		 * @param selection what the table has chosen, or null
		 * @param context what else the event comes with, or null
		 */
		void follow(TreeEvent event, Object target, Object selection, Object context);
	}

	private static final Map<EventType, List<Route>> routes = new ConcurrentHashMap<>();

	private EventRouter() {
	}

	/** Tells {@code route} of each event of kind {@code type}; {@link EventType#ANYTHING} for all. */
	public static void register(EventType type, Route route) {
		routes.computeIfAbsent(type, t -> new CopyOnWriteArrayList<>()).add(route);
	}

	public static void unregister(EventType type, Route route) {
		List<Route> list = routes.get(type);
		if (list != null)
			list.remove(route);
	}

	/** Hands {@code event} to the routes of its kind and to those of every kind. */
	public static void route(TreeEvent event, Object target, Object selection, Object context) {
		for (EventType type : new EventType[] { event.getType(), EventType.ANYTHING }) {
			if (type == null)
				continue;
			List<Route> list = routes.get(type);
			if (list != null)
				for (Route r : list)
					r.follow(event, target, selection, context);
			if (type == EventType.ANYTHING)
				break;
		}
	}
}
