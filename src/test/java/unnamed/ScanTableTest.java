package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.swing.table.DefaultTableModel;

import org.junit.jupiter.api.Test;

/**
 * The scan dialog's table under the filter panel: only the rows the filter accepts are shown, all again
 * when it is cleared.
 */
class ScanTableTest {

	@Test
	void filterShowsOnlyAcceptedRowsUntilCleared() {
		ScanTable table = new ScanTable(new App());
		table.bindModel(new DefaultTableModel(new Object[][] { { "north door", "1" }, { "wall", "2" },
				{ "south door", "3" } }, new Object[] { "NAME", "LEVEL" }));
		PropertyMap data = new PropertyMap();
		data.put("conditions", new ConditionGroup(new Condition("NAME", ValueType.TEXT, "door", MatchMode.CONTAINS)));

		table.onChanged(new FilterEvent(data));
		assertEquals(2, table.getRowCount());
		assertEquals("south door", table.getValueAt(1, 0));

		table.onCleared(new FilterEvent(null));
		assertEquals(3, table.getRowCount());
	}
}
