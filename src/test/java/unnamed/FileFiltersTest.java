/*
 * Checks that model files are recognised by the extension of their format and how register adds
 * filters to a given list.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javafx.stage.FileChooser.ExtensionFilter;

import org.junit.jupiter.api.Test;

/** The model formats that the choosers and import dialogs offer and recognise. */
class FileFiltersTest {

	@Test
	void recognisesAFileByTheExtensionOfItsFormat() {
		// "plant.RVM" is recognised, so matching ignores case.
		assertTrue(FileFilters.isValid(new File("plant.RVM")));
		assertEquals(FileFilters.OBJ, FileFilters.GROUP.findFormat(new FileTypes(new File("a/b.obj"))));
		assertFalse(FileFilters.isValid(new File("notes.txt")));
		// MSZ looks only for its own extension, so a ".vsz" name gives null.
		assertNull(FileFilters.MSZ.findFormat(new FileTypes("x.vsz")));
		assertFalse(FileFilters.GROUP.accepts(new File("x.msz")));
	}

	@Test
	void registerAddsTheGroupThenEachFormatAfterTheGivenFilters() {
		List<ExtensionFilter> filters = new ArrayList<>();
		filters.add(new ExtensionFilter("text", "*.txt"));
		// The filters already in the list stay first. The group filter with all five extensions
		// follows at index 1, then one filter per format, so 1 + 1 + 5 = 7 entries.
		FileFilters.register(filters);
		assertEquals("text", filters.get(0).getDescription());
		assertEquals(List.of("*.msz", "*.msz2", "*.vsz", "*.obj", "*.rvm"), filters.get(1).getExtensions());
		assertEquals(2 + 5, filters.size());
	}
}
