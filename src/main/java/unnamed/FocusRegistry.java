package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The views of a store that have the focus: a view registers itself when its window gains the
 * focus and leaves when it loses it. A view that handles keys takes the program's key strokes
 * while it is registered.
 */
public class FocusRegistry {
	private final List<Object> focused = new CopyOnWriteArrayList<>();

	/** Registers a view that gained the focus, once. */
	public void register(Object view) {
		if (view == null || focused.contains(view))
			return;
		focused.add(view);
		if (view instanceof KeyHandler)
			App.getInstance().registerKeyHandler((KeyHandler) view);
	}

	/** Forgets a view that lost the focus. */
	public void unregister(Object view) {
		if (!focused.remove(view))
			return;
		if (view instanceof KeyHandler)
			App.getInstance().unregisterKeyHandler((KeyHandler) view);
	}

	/** The same as {@link #register(Object)}: the view's window gained the focus. */
	public void windowFocused(Object view) {
		register(view);
	}

	/** The same as {@link #unregister(Object)}: the view's window lost the focus. */
	public void windowUnfocused(Object view) {
		unregister(view);
	}

	/** @return whether the view has the focus */
	public boolean isFocused(Object view) {
		return focused.contains(view);
	}
}
