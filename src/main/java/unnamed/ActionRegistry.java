package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Actions of the program known by an index, so that a button can run one without knowing it.
 */
public class ActionRegistry {
	/** The index of the action that chooses the folder items are imported from. */
	public static final int CHOOSE_IMPORT_SOURCE = 1;

	/** An action that can be run. */
	public interface Action {
		void apply();
	}

	private final Map<Integer, Action> actions = new ConcurrentHashMap<>();

	/** Makes {@code action} the one at {@code index}. */
	public void register(int index, Action action) {
		actions.put(index, action);
	}

	/**
	 * @return the action at {@code index}
	 * @throws IllegalArgumentException when none is registered there
	 */
	public Action select(int index) {
		Action action = actions.get(index);
		if (action == null)
			throw new IllegalArgumentException("no action " + index);
		return action;
	}
}
