package unnamed;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * The modal dialogs the program shows, the last one on top ({@link Application#modalStack()}): a dialog
 * pushed when it is shown is the program's active view ({@link Application#getActiveView()}) until it is
 * popped, when the view that was active before comes back.
 */
public final class ModalStack {
	private final Deque<Object[]> entries = new ArrayDeque<>();

	/** Makes {@code dialog}, shown now, the active view. */
	public synchronized void push(Object dialog) {
		entries.push(new Object[] { dialog, Application.getActiveView() });
		Application.getInstance().onComponentShown(dialog);
	}

	/**
	 * Takes {@code dialog}, and whatever was pushed over it, off the stack: the view active before it was pushed
	 * is active again. A dialog that was not pushed changes nothing.
	 */
	public synchronized void pop(Object dialog) {
		if (entries.stream().noneMatch(entry -> entry[0] == dialog))
			return;
		Object[] entry;
		do
			entry = entries.pop();
		while (entry[0] != dialog);
		Application.getInstance().onComponentShown(entry[1]);
	}
}
