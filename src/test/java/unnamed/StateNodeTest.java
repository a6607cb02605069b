/*
 * Checks that a StateNode edit on the custom data dialog's table first adds the row. Undo then
 * restores the old values and redo puts the new ones back. Each step is read through the first row
 * of the table model.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** A row edit of the custom data dialog: its row is added, then the edit is undone and redone. */
class StateNodeTest {

	@Test
	void rowEditIsAddedUndoneAndRedone() {
		CustomDataDialog dialog = new CustomDataDialog("data", null);
		try {
			// The table needs its two columns before the edit can fill a row.
			dialog.tableModel.setColumnIdentifiers(new Object[] { "name", "value" });
			StateNode state = new StateNode(dialog, (byte) 0);
			Object[] before = { "a", "1" };
			Object[] after = { "b", "2" };
			state.record(after, before, after);

			state.apply();
			assertEquals(1, dialog.tableModel.getRowCount());
			// Applying the recorded edit adds exactly one row holding the new values.
			assertArrayEquals(after, row(dialog));

			state.undo();
			// Undo writes the old values into the same row rather than removing it.
			assertArrayEquals(before, row(dialog));

			state.redo();
			assertArrayEquals(after, row(dialog));
		} finally {
			dialog.dispose();
		}
	}

	/**
	 * Reads the two cells of the first row.
	 */
	private static Object[] row(CustomDataDialog dialog) {
		return new Object[] { dialog.tableModel.getValueAt(0, 0), dialog.tableModel.getValueAt(0, 1) };
	}
}
