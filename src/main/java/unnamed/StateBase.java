package unnamed;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * An edit of one row of a table that can be undone and redone: it keeps the row's values before
 * and after the edit. {@link #apply()} adds the row the first time; undo goes back to the values
 * before, redo to the values after.
 */
abstract class StateBase extends AbstractUndoableEdit {

	private static final long serialVersionUID = 1L;

	/** The index of the row edited. */
	protected final byte row;
	/** The values of the row as it is added. */
	protected Object[] rowData;
	/** The values of the row before the edit. */
	protected Object[] before;
	/** The values of the row after the edit. */
	protected Object[] after;

	/** @param row the index of the row edited */
	StateBase(byte row) {
		this.row = row;
	}

	/** @return the index of the row edited */
	int getRow() {
		return row;
	}

	/**
	 * Records the values of the edit.
	 * @param rowData the values of the row as it is added
	 * @param before the values of the row before the edit
	 * @param after the values of the row after the edit
	 */
	void record(Object[] rowData, Object[] before, Object[] after) {
		this.rowData = rowData;
		this.before = before;
		this.after = after;
	}

	/** Adds the row the first time the edit is made. */
	void apply() {
		addRow();
	}

	@Override
	public void undo() throws CannotUndoException {
		super.undo();
		revert();
	}

	@Override
	public void redo() throws CannotRedoException {
		super.redo();
		reapply();
	}

	/** Adds the row with {@link #rowData}. */
	protected abstract void addRow();

	/** Gives the row its values {@link #before} the edit. */
	protected abstract void revert();

	/** Called when the edit has been undone. */
	protected abstract void onReverted();

	/** Gives the row its values {@link #after} the edit. */
	protected abstract void reapply();

	/** Called when the edit has been redone. */
	protected abstract void onReapplied();
}
