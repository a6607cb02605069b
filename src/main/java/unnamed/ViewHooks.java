package unnamed;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

/**
 * The hooks of a view: handlers registered for an {@link ActionType}. Asking ({@link #query}) gives the first
 * answer a handler has; running ({@link #run}) hands the parameters to every handler.
 */
public class ViewHooks {
	private final Map<ActionType, List<Function<Object, Object>>> handlers = new ConcurrentHashMap<>();

	/** Registers {@code handler} for {@code type}; it is called with the object asked about or the parameters. */
	public void register(ActionType type, Function<Object, Object> handler) {
		handlers.computeIfAbsent(type, t -> new CopyOnWriteArrayList<>()).add(handler);
	}

	public void unregister(ActionType type, Function<Object, Object> handler) {
		List<Function<Object, Object>> list = handlers.get(type);
		if (list != null)
			list.remove(handler);
	}

	/** @return the first answer other than null that a handler of {@code type} gives for {@code subject}, or null */
	public Object query(ActionType type, Object subject) {
		for (Function<Object, Object> handler : handlers.getOrDefault(type, List.of())) {
			Object answer = handler.apply(subject);
			if (answer != null)
				return answer;
		}
		return null;
	}

	/**
	 * Runs every handler of {@code type} with {@code params}.
	 *
	 * @return the answer of the last handler, or null when there is none
	 */
	public Object run(ActionType type, PropertyMap params) {
		Object last = null;
		for (Function<Object, Object> handler : handlers.getOrDefault(type, List.of()))
			last = handler.apply(params);
		return last;
	}
}
