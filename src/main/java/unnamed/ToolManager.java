package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The editing tools of the scene: the items the tools work on, and the manipulator (the handle that moves
 * or turns them) that the user holds, if any.
 */
public class ToolManager {
	private static final ToolManager instance = new ToolManager();

	private final List<Object> selection = new CopyOnWriteArrayList<>();
	private volatile Object manipulator;

	public static ToolManager instance() {
		return instance;
	}

	/** The same as {@link #instance()}. */
	public static ToolManager getInstance() {
		return instance;
	}

	/** Adds {@code item} to the items the tools work on, once. */
	public void select(Object item) {
		if (item != null && !selection.contains(item))
			selection.add(item);
	}

	/** @return the items the tools work on, in the order they were chosen */
	public List<Object> getSelection() {
		return selection;
	}

	/** The tools work on no item any more. */
	public void clearSelection() {
		selection.clear();
	}

	/** Takes hold of {@code handle}, the manipulator the user moves. */
	public void holdManipulator(Object handle) {
		manipulator = handle;
	}

	/** @return the manipulator held, or null */
	public Object getManipulator() {
		return manipulator;
	}

	/** Lets go of the manipulator held. */
	public void releaseManipulator() {
		manipulator = null;
	}
}
