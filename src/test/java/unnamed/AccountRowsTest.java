/*
 * Builds a store with one group that holds one entry and shows its log model in a LogTable. It
 * checks the table's rows, read through their tree nodes, before and after the entry is removed
 * through the store.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** The rows the account, audit and entry menus take, as the main window's tables hand them on. */
class AccountRowsTest {
	@Test
	void logTableHandsAGroupsEntryToItsMenuAndDropsItOnRemoval() throws Exception {
		// The Swing table is built and queried on the event dispatch thread. An assertion that
		// fails inside comes back out of invokeAndWait wrapped in an InvocationTargetException, so
		// the test still fails.
		SwingUtilities.invokeAndWait(() -> {
			ItemStore store = new ItemStore(null);
			Group group = new Group("route", null);
			Entry entry = group.addEntry(1, new geometry.Point3(), 0f, null, null, 0L, "");
			store.add(group);
			LogModel model = store.getLogModel();
			store.register(model);
			String[] names = { TreeRendererBase.NAME_COLUMN };
			LogTable table = new LogTable(model, new ItemTreeModel(model.getTree(), names), names, null, true, 3, null,
					null, null, null);
			model.register(table);
			assertEquals(List.of(group, entry), values(table));

			// Row 1 is the entry, because its group takes row 0 above it.
			table.setRowSelectionInterval(1, 1);
			assertSame(entry, table.getSelectedItem());

			// A removal made through the store both empties the group and takes the entry's row
			// out of the registered table.
			store.removeEntry(entry);
			assertTrue(group.getEntries().isEmpty());
			assertEquals(List.of(group), values(table));
		});
	}

	/**
	 * Walks each visible row's tree path to its last ItemNode, so the list follows display order.
	 */
	private static List<Object> values(LogTable table) {
		List<Object> values = new ArrayList<>();
		for (int row = 0; row < table.getRowCount(); row++)
			values.add(((ItemNode) table.getPathForRow(row).getLastPathComponent()).getEntry().getValue());
		return values;
	}
}
