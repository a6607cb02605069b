/*
 * Puts a project context with an open project, and an output folder setting, onto the shared
 * AppSettings. It then follows which files count as changed through a publish, a later edit and
 * the removal of the project.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The project dialog's compile step: the open project's changed files are copied into its output folder. */
class AppSettingsTest {
	private final AppSettings settings = AppSettings.getInstance();

	/**
	 * AppSettings and AppContext2 are shared singletons, so the project context and the folder
	 * setting are cleared after each test.
	 */
	@AfterEach
	void tearDown() {
		AppContext2.getInstance().setProjectContext(null);
		settings.set(ProjectPublisher.FOLDER_SETTING, null);
	}

	@Test
	void publishCopiesTheChangedFilesOnlyUntilTheProjectIsRemoved(@TempDir Path dir) throws Exception {
		Path folder = Files.createDirectories(dir.resolve("site"));
		Path notes = Files.writeString(folder.resolve("notes.txt"), "one");
		Files.writeString(folder.resolve("site.prj"), "project");
		Project open = new Project("Site A");
		open.setPath(folder.resolve("site.prj").toString());
		AppContext2.getInstance().setProjectContext(new AppContext4(AppContext2.getInstance(), open, null));
		settings.set(ProjectPublisher.FOLDER_SETTING, dir.resolve("out").toString());

		var project = settings.getOpenProject();
		// The open project is kept: a second call returns the same instance.
		assertSame(project, settings.getOpenProject());
		// Before any publish, both files in the project folder count as changed: the notes and the
		// .prj file.
		assertEquals(2, settings.getDirtyFiles().size());
		// Publishing copies them into the output folder and empties the set of changed files.
		assertEquals(ResultStatus.SUCCESS, settings.publish(null).get());
		assertEquals("one", Files.readString(settings.getOutputPath().resolve("notes.txt")));
		assertTrue(settings.getDirtyFiles().isEmpty());

		Files.writeString(notes, "two");
		// The modification time is set 5000 ms ahead, so the edit is dated after the publish and
		// only the notes count as changed.
		notes.toFile().setLastModified(notes.toFile().lastModified() + 5000);
		assertEquals(Set.of(notes), settings.getDirtyFiles());
		settings.removeProjects(List.of(project), false);
		// Once the project is removed, both files count as changed again.
		assertEquals(2, settings.getDirtyFiles().size());
	}
}
