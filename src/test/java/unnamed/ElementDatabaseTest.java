/*
 * Fills an element model with one "atom" element and one "water" element and wraps it in a
 * database whose filter keeps only atoms. It attaches a table, then checks the grouped tree and
 * that a later addition to the model reaches both the tree and the table. Everything runs inside
 * invokeAndWait because Swing tree and table models are touched.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** A tab of the main window shows the elements its filter accepts, under their groups, and follows the model. */
class ElementDatabaseTest {
	private static ElementData element(String name, String type, String group) {
		ElementData e = new ElementData();
		e.setName(name);
		e.setType(type);
		e.setGroup(group);
		return e;
	}

	@Test
	void tabGroupsTheAcceptedElementsAndFollowsTheModel() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			ModelFactory factory = new ModelFactory(1, "p");
			ElementModel model = factory.getModel(ModelType.DacElements);
			model.getRoot().add(element("a1", "atom", "A"));
			model.getRoot().add(element("w1", "water", "W"));
			// The predicate drops "w1", so only group "A" appears under the root.
			ElementDatabase database = new ElementDatabase(new App(), null, e -> "atom".equals(e.getType()));
			database.setFactory(factory);
			String[] names = { "name", "type" };
			NodeTreeModel treeModel = new NodeTreeModel(database.getRoot(), names);
			ElementTable table = new ElementTable(database, treeModel, null, true, 18,
					TreeBuilder.buildNodeContent(names), TreeBuilder.buildStructureElement(names), new ArrayList<>(), null);
			database.setTable(table);

			assertEquals(1, database.getRoot().getChildCount());
			DataNode group = database.getRoot().getChildAt(0);
			assertEquals("A", group.getValue("name"));
			assertEquals("atom", group.getChildAt(0).getValue("type"));

			model.getRoot().add(element("a2", "atom", "A"));
			assertEquals(2, database.getRoot().getChildAt(0).getChildCount());
			// The count of 3 matches the group row for "A" plus its two element rows.
			assertEquals(3, table.getRowCount());
		});
	}
}
