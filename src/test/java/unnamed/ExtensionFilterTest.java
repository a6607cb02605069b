/*
 * Checks accept(dir, name): a name matches by the part after its last dot, whatever its case.
 * Names with nothing before or after that dot are refused, as are empty and null names. A null
 * extension list accepts every name.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;

/** The file name filter of the system's file dialog. */
class ExtensionFilterTest {
	private static final File DIR = new File(".");

	@Test
	void acceptsTheListedExtensionsWhateverTheirCase() {
		ExtensionFilter filter = new ExtensionFilter("png", "jpg");
		assertTrue(filter.accept(DIR, "a.PNG"));
		// Only the last extension counts: "archive.tar.jpg" ends in jpg.
		assertTrue(filter.accept(DIR, "archive.tar.jpg"));
		assertFalse(filter.accept(DIR, "c.gif"));
	}

	@Test
	void refusesNamesWithoutARealExtension() {
		ExtensionFilter filter = new ExtensionFilter("png");
		assertFalse(filter.accept(DIR, "png"));
		assertFalse(filter.accept(DIR, ".png"));
		assertFalse(filter.accept(DIR, "a."));
		assertFalse(filter.accept(DIR, ""));
		assertFalse(filter.accept(DIR, null));
	}

	@Test
	void withoutAListAcceptsEveryName() {
		// The cast passes null as the varargs array itself, not as an array that holds one null.
		assertTrue(new ExtensionFilter((String[]) null).accept(DIR, "anything"));
	}
}
