package unnamed;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

/**
 * The named commands of a document: who runs each one, and which arguments each was run with.
 */
public class CommandQueue {
	private final Map<Command, Consumer<Object>> handlers = new ConcurrentHashMap<>();
	private final Map<Command, Set<Object>> done = new ConcurrentHashMap<>();

	/** Makes {@code handler} run {@code command} from now on. */
	public void register(Command command, Consumer<Object> handler) {
		handlers.put(command, handler);
	}

	/**
	 * @param command  a command
	 * @param argument what it works on
	 * @return whether {@code command} was run on {@code argument} (or on properties that hold it) already
	 */
	public Object query(Command command, Object argument) {
		Set<Object> args = done.get(command);
		return Boolean.valueOf(args != null && args.contains(argument));
	}

	/**
	 * Runs {@code command} with the handler registered for it, and notes what it worked on: the
	 * argument, or each value of a {@link PropertyMap} argument.
	 */
	public void execute(Command command, Object argument) {
		Consumer<Object> handler = handlers.get(command);
		if (handler == null) {
			Log.logger.warn("No handler runs " + command);
			return;
		}
		handler.accept(argument);
		Set<Object> args = done.computeIfAbsent(command, c -> ConcurrentHashMap.newKeySet());
		if (argument instanceof PropertyMap) {
			for (Object value : ((PropertyMap) argument).values())
				if (value != null)
					args.add(value);
		} else if (argument != null) {
			args.add(argument);
		}
	}
}
