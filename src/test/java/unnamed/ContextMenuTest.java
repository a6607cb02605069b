/*
 * Nests a JTable inside a plain panel, which sits inside an OfferingPanel, then builds a
 * ContextMenu on the table. It checks that entries come from a MenuProvider further up, even when
 * the direct parent is not one.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTable;

import org.junit.jupiter.api.Test;

class ContextMenuTest {

	/** A panel that offers one entry for the item its context menu is opened for. */
	static class OfferingPanel extends JPanel implements MenuProvider {
		@Override
		public List<PluginMatch> getMenuEntries(ContextMenu menu) {
			List<PluginMatch> list = new ArrayList<>();
			// The entry targets the menu's selected item, which shows which item the menu was
			// opened for.
			list.add(new PluginMatch(null, menu.getSelectedItem(), (Runnable) () -> { }));
			return list;
		}
	}

	@Test
	void menuOverATableTakesTheEntriesOfTheWindowsAroundIt() {
		OfferingPanel outer = new OfferingPanel();
		JPanel middle = new JPanel();
		JTable table = new JTable();
		outer.add(middle);
		middle.add(table);
		Section section = new Section("layer");
		List<PluginMatch> entries = new ContextMenu(table, section, 1, 2).getEntries();
		assertEquals(1, entries.size());
		// The single entry comes from the outer panel and targets the section the menu was opened
		// for.
		assertEquals(section, entries.get(0).getTarget());
	}
}
