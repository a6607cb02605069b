package unnamed;

import java.util.Collections;
import java.util.EventObject;
import java.util.LinkedHashSet;
import java.util.Set;

/** Tells a {@link SelectionListener} what became of the program's selection, and what is selected now. */
public class SelectionEvent extends EventObject {
	private static final long serialVersionUID = 1L;

	private final SelectionEventType kind;
	private final transient Set<Object> selection;

	/**
	 * @param source where the selection was changed
	 * @param kind what happened
	 * @param selection the objects selected now, in the order they were selected
	 */
	public SelectionEvent(Object source, SelectionEventType kind, Set<?> selection) {
		super(source);
		this.kind = kind;
		this.selection = selection == null ? Collections.emptySet()
				: Collections.unmodifiableSet(new LinkedHashSet<Object>(selection));
	}

	/** @return what happened */
	public SelectionEventType getKind() {
		return kind;
	}

	/** @return the objects selected now */
	public Set<Object> getSelection() {
		return selection;
	}

	/** @return the first object selected now, or null when nothing is */
	public Object getItem() {
		return selection.isEmpty() ? null : selection.iterator().next();
	}
}
