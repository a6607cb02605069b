package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * The views' contexts of a document ({@link Document2#getContextManager()}): each view that draws the
 * document adds its context here, and the dock panels register every one of them with the program's
 * settings and compute contexts when they start ({@link BaseDockPanel}).
 */
public class ContextManager {
	private final List<Object> contexts = new CopyOnWriteArrayList<>();

	/** Adds a view's context, once. */
	public void add(Object context) {
		if (context != null && !contexts.contains(context))
			contexts.add(context);
	}

	/** Removes a view's context. */
	public void remove(Object context) {
		contexts.remove(context);
	}

	/** Hands each context, in the order they were added, to {@code action}. */
	public void forEachContext(Consumer<Object> action) {
		contexts.forEach(action);
	}
}
