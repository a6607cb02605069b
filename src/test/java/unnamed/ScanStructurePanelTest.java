package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** The main window's structure panel shows the element the user chooses. */
class ScanStructurePanelTest {
	@Test
	void panelFollowsTheChosenElement() throws Exception {
		// The panel is a Swing component, so it is built and driven on the event dispatch thread.
		SwingUtilities.invokeAndWait(() -> {
			App app = new App();
			ScanStructurePanel panel = new ScanStructurePanel(null, app, LoadMode.MANUAL, true, null);
			ElementData element = new ElementData();

			app.setSelectedElement(element);
			// Selecting an element in the application makes the panel show it.
			assertTrue(panel.getShownElements().contains(element));

			app.setSelectedElement(null);
			// Clearing the selection with null leaves the panel showing nothing.
			assertEquals(0, panel.getShownElements().size());
		});
	}
}
