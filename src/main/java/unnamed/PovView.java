package unnamed;

import java.awt.BorderLayout;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import javax.swing.JPanel;

import org.w3c.dom.Element;

/**
 * A point-of-view view: the panel a {@link PovDockable} docks. It shows one record at a time, keeps the records
 * shown before and after it (back/forward history), the overlay state and the grid, lock and fit switches, and
 * tells its {@link ItemListener}s what happens to it.
 */
public class PovView extends JPanel {
	private static final long serialVersionUID = 1L;

	private final List<ItemListener> listeners = new ArrayList<>();
	private final History history = new History();
	private DbRecord record;
	private MetaKey state = MetaKey.DEFAULT;
	private boolean loading;
	private boolean modified;
	private boolean locked;
	private boolean fitDisabled;
	private boolean open;

	/** @param name the view's name, shown in its dockable's title */
	public PovView(String name) {
		super(new BorderLayout());
		setName(name);
	}

	/** Adds {@code listener} to those told what happens to the view. */
	public void addListener(ItemListener listener) {
		if (listener != null && !listeners.contains(listener))
			listeners.add(listener);
	}

	/** Removes {@code listener} from those told what happens to the view. */
	public void removeListener(ItemListener listener) {
		listeners.remove(listener);
	}

	/** Tells every listener that {@code type} happened. */
	protected void fire(ItemEvent.Type type) {
		ItemEvent e = new ItemEvent(this, type);
		for (ItemListener l : new ArrayList<>(listeners))
			l.onItemEvent(e);
	}

	/** @return the record shown, or null when none is */
	public DbRecord getRecord() {
		return record;
	}

	/**
	 * Shows {@code next}: the record shown so far goes to the back history and the forward history is cleared.
	 * Null shows none.
	 */
	public void setRecord(DbRecord next) {
		if (next == record)
			return;
		if (record != null && next != null) {
			history.back.push(record);
			history.forward.clear();
		}
		show(next);
	}

	private void show(DbRecord next) {
		record = next;
		modified = false;
		fire(ItemEvent.Type.EVT_TYPE_HISTORY_CHANGE);
		if (next != null)
			reload();
	}

	/** Shows the record before the one shown, if there is one. */
	public void stepBack() {
		if (history.back.isEmpty())
			return;
		if (record != null)
			history.forward.push(record);
		show(history.back.pop());
	}

	/** Shows the record after the one shown, if there is one. */
	public void stepForward() {
		if (history.forward.isEmpty())
			return;
		if (record != null)
			history.back.push(record);
		show(history.forward.pop());
	}

	/** @return the names of the records before the one shown, the nearest first */
	public String[] getBackTargets() {
		return names(history.back);
	}

	/** @return the names of the records after the one shown, the nearest first */
	public String[] getForwardTargets() {
		return names(history.forward);
	}

	private static String[] names(Deque<DbRecord> records) {
		List<String> names = new ArrayList<>();
		for (DbRecord r : records)
			names.add(r.getName());
		return names.toArray(new String[0]);
	}

	/** @return the view's back/forward history */
	public History getHistory() {
		return history;
	}

	/** Reads the record shown again and tells the listeners when it is done. */
	public void reload() {
		DbRecord r = record;
		if (r == null)
			return;
		loading = true;
		try {
			r.read(null);
		} finally {
			loading = false;
		}
		fire(ItemEvent.Type.EVT_TYPE_FINISHED);
		repaint();
	}

	/** @return whether the view is reading its record */
	public boolean isLoading() {
		return loading;
	}

	/** @return whether the view's state was changed since its record was shown */
	public boolean isModified() {
		return modified;
	}

	/** @return the view's overlay state */
	public MetaKey getState() {
		return state;
	}

	/** Sets the view's overlay state. */
	public void setState(MetaKey state) {
		if (state == this.state)
			return;
		this.state = state;
		modified = true;
		repaint();
	}

	/** @return whether the overlay is shown */
	public boolean isOverlayActive() {
		return state != null && state.isActive();
	}

	/** @return whether the grid can be shown in the view's state */
	public boolean isGridSelectable() {
		return state != null && !state.isDisabled();
	}

	/** @return whether the view is locked against changes of its point of view */
	public boolean isLocked() {
		return locked;
	}

	/** Locks the view against changes of its point of view, or unlocks it. */
	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	/** @return whether the view keeps its scale instead of fitting its record to the window */
	public boolean isFitDisabled() {
		return fitDisabled;
	}

	/** Makes the view keep its scale ({@code true}) or fit its record to the window. */
	public void setFitDisabled(boolean fitDisabled) {
		this.fitDisabled = fitDisabled;
		revalidate();
		repaint();
	}

	/** @return whether the view is open (its window shown) */
	public boolean isOpen() {
		return open;
	}

	/** Marks the view open or closed. */
	public void setOpen(boolean open) {
		this.open = open;
	}

	/**
	 * Takes the view's settings from the stored {@code source}: its open, locked and fit switches.
	 *
	 * @param source the element the view was stored in
	 * @param state  the edit state of the view; while an edit tool is in use the view stays locked
	 */
	public void load(Element source, ViewState state) {
		if (source == null)
			return;
		open = Boolean.parseBoolean(source.getAttribute("open"));
		locked = Boolean.parseBoolean(source.getAttribute("locked")) || (state != null && state.isEnabled());
		fitDisabled = Boolean.parseBoolean(source.getAttribute("fitDisabled"));
		modified = false;
	}

	/** Lets go of what the view holds: its record, its history and its content. */
	public void releaseResources() {
		record = null;
		history.back.clear();
		history.forward.clear();
		history.cursor.reset();
		removeAll();
		fire(ItemEvent.Type.EVT_TYPE_HISTORY_CHANGE);
	}

	/** The records shown before and after the view's record, and a cursor that browses them. */
	public static class History {
		private final Deque<DbRecord> back = new ArrayDeque<>();
		private final Deque<DbRecord> forward = new ArrayDeque<>();
		private final Cursor cursor = new Cursor();

		/** @return the cursor that browses the history */
		public Cursor getCursor() {
			return cursor;
		}
	}

	/** A place in a view's history, counted back from the record shown (0 = the record shown). */
	public static class Cursor {
		private int offset;

		/** @return how many records back the cursor stands */
		public int getOffset() {
			return offset;
		}

		/** Puts the cursor back at the record shown. */
		public void reset() {
			offset = 0;
		}
	}
}
