/*
 * Loads BuildOptions from a settings file in a temporary project folder. The file is found either
 * through the folder or by naming the file itself, and a work folder is then resolved through a
 * PathProvider.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The build options that the launcher shows and the licence check reads. */
class BuildOptionsTest {
	@TempDir
	Path project;

	@Test
	void aProjectsSettingsFileIsReadOverTheDefaults() throws Exception {
		// The path is written with forward slashes, so the value holds no backslash that a
		// properties-style reader would take as an escape.
		Files.writeString(project.resolve(BuildOptions.SETTINGS_FILE), "title=Bridge survey\nthreads=x\nlicense.dir=" + project.resolve("lic").toString().replace('\\', '/') + "\n");
		BuildOptions options = BuildOptions.load(project, false);
		assertEquals("Bridge survey", options.getTitle());
		assertEquals("1.0", options.getVersion(), "a key the project lacks keeps its default");
		assertEquals(Runtime.getRuntime().availableProcessors(), options.getThreads(), "a value that is no number gives the default");
		assertEquals(project.resolve("lic"), options.getLicensePath());
	}

	@Test
	void aSettingsFileNamedItselfGivesItsFolderAsTheProjectsLocation() throws Exception {
		Path file = Files.writeString(project.resolve("other.properties"), "directory=work-a\n");
		// With true, the given path is the settings file itself, so its parent folder becomes the
		// location.
		BuildOptions options = BuildOptions.load(file, true);
		assertEquals(project.toAbsolutePath().normalize(), options.getLocationPath());
		Path workRoot = project.resolve("root");
		PathProvider model = new PathProvider(project, workRoot, "P", "1");
		// The relative directory work-a is resolved under the work root rather than the location,
		// and passing true has the folder created.
		Path dir = model.resolveDirectory(options, true);
		assertEquals(workRoot.resolve("work-a").toAbsolutePath(), dir);
		assertTrue(Files.isDirectory(dir));
	}
}
