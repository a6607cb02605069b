/*
 * Calls validatePath with a fresh field and label for each case. An existing folder is returned,
 * and a missing folder only when it need not exist yet. A file or a blank field gives null.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JLabel;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The folder fields of the settings dialog: which paths let its changes be applied. */
class PathChooserPanelTest {
	@TempDir
	Path dir;

	private static Path check(String text, boolean mustExist) {
		return PathChooserPanel.validatePath(new JTextField(text), new JLabel(), "", "", mustExist, false);
	}

	@Test
	void aFolderIsValidAMissingOneOnlyWhenItMayBeMadeAFileOrEmptyFieldNever() throws Exception {
		assertEquals(dir, check(dir.toString(), true));
		Path missing = dir.resolve("new");
		assertEquals(missing, check(missing.toString(), false));
		assertNull(check(missing.toString(), true));
		Path file = Files.createFile(dir.resolve("file.txt"));
		assertNull(check(file.toString(), false));
		// A field holding only a space counts as empty and is refused.
		assertNull(check(" ", false));
	}
}
