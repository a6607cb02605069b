/*
 * Shows real modal file dialogs and answers them from a helper thread. The thread polls the open
 * windows for a JFileChooser, sets the selection and approves it on the event thread. show()
 * blocks until the approval, so the helper is started before show(). join makes sure the helper
 * has finished before the results are read.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Choosing a file or a folder with the dialogs that {@link FileDialogWrapper} makes. */
class FileDialogWrapperTest {
	@TempDir
	Path dir;

	/** Waits for the chooser that the dialog shows, lets {@code user} act on it, and approves. */
	private static Thread answer(AtomicReference<JFileChooser> seen, java.util.function.Consumer<JFileChooser> user) {
		Thread t = new Thread(() -> {
			for (int i = 0; i < 200 && seen.get() == null; i++) {
				for (Window w : Window.getWindows())
					if (w.isShowing() && find(w) != null)
						seen.set(find(w));
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					return;
				}
			}
			JFileChooser chooser = seen.get();
			// The chooser is changed and approved on the event thread, as Swing components
			// require.
			if (chooser != null)
				SwingUtilities.invokeLater(() -> {
					user.accept(chooser);
					chooser.approveSelection();
				});
		});
		t.start();
		return t;
	}

	/**
	 * Searches the component tree depth first and returns the first JFileChooser found, or null.
	 */
	private static JFileChooser find(Container c) {
		for (Component child : c.getComponents()) {
			if (child instanceof JFileChooser)
				return (JFileChooser) child;
			if (child instanceof Container && find((Container) child) != null)
				return find((Container) child);
		}
		return null;
	}

	@Test
	void openDialogReturnsTheChosenFileAndShowsOnlyTheGivenExtensions() throws Exception {
		File chosen = Files.createFile(dir.resolve("notes.txt")).toFile();
		FileDialogWrapper dialog = FileDialogWrapper.createOpenDialog(null, false, dir.toString(), "Open", "Text",
				new String[] { "txt" });
		// With these arguments the factory gives the Swing-based implementation, so the chooser
		// can be found in the window tree.
		assertInstanceOf(SwingFileDialog.class, dialog);
		AtomicReference<JFileChooser> seen = new AtomicReference<>();
		Thread user = answer(seen, c -> c.setSelectedFile(chosen));
		dialog.show();
		user.join();
		// The result is compared with the canonical path, so the dialog is expected to return the
		// file in canonical form.
		assertEquals(chosen.getCanonicalPath(), dialog.getPath());
		assertEquals(JFileChooser.OPEN_DIALOG, seen.get().getDialogType());
		assertEquals(dir.toFile().getCanonicalFile(), seen.get().getCurrentDirectory().getCanonicalFile());
		// The filter accepts "OTHER.TXT", so extension matching ignores case; "image.png" is
		// refused.
		assertTrue(seen.get().getFileFilter().accept(new File(dir.toFile(), "OTHER.TXT")));
		assertFalse(seen.get().getFileFilter().accept(new File(dir.toFile(), "image.png")));
	}

	@Test
	void directoryDialogReturnsTheChosenFolder() throws Exception {
		File folder = Files.createDirectory(dir.resolve("photos")).toFile();
		FileDialogWrapper dialog = FileDialogWrapper.createDirectoryDialog(null, dir.toString(), "Folder");
		AtomicReference<JFileChooser> seen = new AtomicReference<>();
		Thread user = answer(seen, c -> c.setSelectedFile(folder));
		dialog.show();
		user.join();
		assertEquals(folder, dialog.getFile());
		// The directory dialog puts its chooser into directories-only mode.
		assertEquals(JFileChooser.DIRECTORIES_ONLY, seen.get().getFileSelectionMode());
	}
}
