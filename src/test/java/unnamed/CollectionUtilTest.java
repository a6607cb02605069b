package unnamed;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The scan tool bar's folder buttons: a command template filled with a folder whose name has a blank. */
class CollectionUtilTest {
	@Test
	void fillsEachWordOfTheTemplateAndStartsTheCommand(@TempDir Path dir) throws Exception {
		Path folder = Files.createDirectory(dir.resolve("scan results"));
		assertTrue(CollectionUtil.runCommand("touch FOLDER_OUTPUT_PATH/done",
				new String[] { FolderSetting.FOLDER_OUTPUT_PATH.getKey(), folder.toString() }));
		for (int i = 0; i < 50 && !Files.exists(folder.resolve("done")); i++)
			Thread.sleep(100);
		assertTrue(Files.exists(folder.resolve("done")));
	}
}
