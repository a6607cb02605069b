/*
 * Runs the import job on files in a temporary folder. One test gives a worker entries for a model
 * file and a text file and checks what is copied into the project folder and recorded in the
 * table. The other runs one entry twice on the same table, with the skip option on the second
 * time.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ImportWorkerTest {

	@TempDir
	Path dir;

	/** The import dialog's job: each chosen file is copied into the open project and recorded in its table. */
	@Test
	void importsFilesIntoTheProjectAndReportsUnknownFormats() throws Exception {
		Path source = Files.createDirectories(dir.resolve("source"));
		Path project = Files.createDirectories(dir.resolve("project"));
		File model = Files.writeString(source.resolve("pump.obj"), "v 0 0 0\n").toFile();
		File other = Files.writeString(source.resolve("notes.txt"), "text").toFile();
		AppContext2 context = new AppContext2();
		context.setCurrentFolder(new Folder(project, "project"));
		// The table of imported files comes from the model of a fresh configuration snapshot.
		ChangeEvent4 table = new ConfigSnapshot("p").getModel().getEvent(TableKind.ImportedFiles);

		ImportWorker worker = new ImportWorker(null, null, null, null);
		for (File f : List.of(model, other)) {
			ImportEntry entry = new ImportEntry(context, f);
			// Each entry runs non-interactively, so nothing is asked of a user during the run.
			entry.setInteractive(false);
			entry.setTable(table);
			worker.getEntries().add(entry);
		}
		// execute runs the worker in the background and get() waits for it. The result of 1
		// matches the single file of a known format.
		worker.execute();
		assertEquals(1, worker.get());

		assertTrue(Files.isRegularFile(project.resolve("pump.obj")));
		ImportEntry imported = worker.getEntries().get(0);
		assertEquals(1, imported.getFilterCount());
		assertEquals(1, imported.getCategoryCount());
		// The table groups records by format: its first child is the "OBJ" group, holding the
		// record for pump.obj.
		ChangeEvent4 group = (ChangeEvent4) table.getChildren().get(0);
		assertEquals("OBJ", group.getName());
		assertEquals("pump.obj", ((Item) group.getChildren().get(0)).getName());
		ImportEntry failed = worker.getEntries().get(1);
		// The unknown format leaves an error in the entry's log, and no copy of notes.txt is made
		// in the project.
		assertFalse(failed.getLog().getMessages(Severity.ERROR.getLevel()).isEmpty());
		assertFalse(Files.exists(project.resolve("notes.txt")));
	}

	/** A file whose record the table has already is left out when the dialog's "skip" option is on. */
	@Test
	void skipsFilesImportedBefore() throws Exception {
		File model = Files.writeString(dir.resolve("plant.rvm"), "data").toFile();
		ChangeEvent4 table = new ChangeEvent4(1, "ImportedFiles");
		ImportEntry first = new ImportEntry(new AppContext2(), model);
		first.setTable(table);
		// The first run records the file. The second, with skip on, still reports success but
		// applies no filter, so the group keeps one record, not two.
		assertTrue(first.run());
		ImportEntry again = new ImportEntry(new AppContext2(), model);
		again.setTable(table);
		again.setSkipExisting(true);
		assertTrue(again.run());
		assertEquals(0, again.getFilterCount());
		assertEquals(1, ((ChangeEvent4) table.getChildren().get(0)).getChildren().size());
	}
}
