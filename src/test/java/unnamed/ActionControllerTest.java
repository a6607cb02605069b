/*
 * Writes tag-record files into a temporary folder and imports them through an ActionController
 * that has no browser. It then reads the root DataNode of the tag table, the progress callback,
 * the attribute count and the view's summary text.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The project browser's import of tag-record files (its "import files" button, without the browser, whose string
 * table is empty): the records go into the model's tag table as it loads it.
 */
class ActionControllerTest {

	@TempDir
	Path dir;

	/**
	 * Finds the model's tag-elements table by the category's key and label, creating it if it is
	 * absent. The test then looks at the same table the controller fills.
	 */
	private static Table tagTable(ScanModel model) {
		Category e = Category.TagElements;
		return model.getProjectData().findOrCreate(e.getKey(), e.getLabel(), 0L, ElementSetFactory.create(e))
				.getDefaultTable();
	}

	@Test
	void importFilesPutsEachRecordIntoTheTable() throws Exception {
		// The file holds a tab-separated record, a blank line and a comma-separated record. Two
		// children result, so the blank line yields no record and both separators are read.
		File file = Files.writeString(dir.resolve("tags.txt"), "pump-1\t12.5\tvalve\n\npump-2,2024-05-01\n").toFile();
		ScanModel model = new ScanModel();
		Table table = tagTable(model);
		ActionController controller = new ActionController(null, model);
		List<Float> progress = new ArrayList<>();

		controller.importFiles(List.of(file), table, false, progress::add);

		DataNode node = (DataNode) table.getValue();
		assertEquals(2, node.getChildCount());
		assertEquals("12.5", node.getChildAt(0).getValue("number"));
		assertEquals("valve", node.getChildAt(0).getValue("text"));
		assertEquals("2024-05-01", node.getChildAt(1).getValue("date"));
		// The only file gives a single progress value of 1.
		assertEquals(List.of(1f), progress);
		// Three values in all: a number and a text for the first tag, and a date for the second.
		// This agrees with the summary text.
		assertEquals(3, controller.getAttributes());
		assertNotNull(controller.getView());
		assertEquals("2 records imported: 3 values for 2 tags", controller.getView().getText());
	}

	@Test
	void recordWithoutNodeInTheStoreIsNotTaken() throws Exception {
		Path file = Files.writeString(dir.resolve("one.txt"), "unknown\t1\n");
		ScanModel model = new ScanModel();
		Map<Object, Object> lists = new HashMap<>();

		// A record whose tag has no node in the model is refused and puts nothing into the lists
		// map.
		assertFalse(new ActionController(null, model).importRecord(ImportEntry.readAll(file).get(0), model, lists));
		assertEquals(0, lists.size());
	}
}
