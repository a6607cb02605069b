package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.Action;
import javax.swing.JComponent;

/**
 * Hands the program's registered actions to the project tree: each action, by its id, goes into the action map of
 * the tree attached, and its icon into {@link Settings#actionIcons}.
 */
public final class ActionDispatcher {
	private static final ActionDispatcher INSTANCE = new ActionDispatcher();

	private final Map<String, Action> actions = new LinkedHashMap<>();
	private JComponent tree;

	private ActionDispatcher() {
	}

	public static ActionDispatcher getInstance() {
		return INSTANCE;
	}

	/**
	 * @param id     the id of the action
	 * @param icon   the name of its icon, or null
	 * @param action the action
	 */
	public synchronized void register(String id, String icon, Action action) {
		actions.put(id, action);
		if (icon != null)
			Settings.actionIcons.put(id, icon);
		if (tree != null)
			tree.getActionMap().put(id, action);
	}

	/** @param tree the tree that gets the actions registered, now and later */
	public synchronized void attachTree(JComponent tree) {
		this.tree = tree;
		actions.forEach(tree.getActionMap()::put);
	}

	/** @return the action registered under {@code id}, or null */
	public synchronized Action get(String id) {
		return actions.get(id);
	}
}
