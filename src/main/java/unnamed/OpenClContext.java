package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The compute contexts of the program's views, registered so that they are refreshed with them.
 */
public class OpenClContext {
	private static final OpenClContext instance = new OpenClContext();
	private final List<Object> contexts = new CopyOnWriteArrayList<>();

	public static OpenClContext getInstance() {
		return instance;
	}

	/** @return the context of the open session */
	public static OpenClContext create() {
		return instance;
	}

	/** Registers a view's context, once. */
	public void register(Object context) {
		if (context != null && !contexts.contains(context))
			contexts.add(context);
	}

	/** @return the contexts registered */
	public List<Object> getContexts() {
		return contexts;
	}
}
