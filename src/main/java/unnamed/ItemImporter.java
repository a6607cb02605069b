package unnamed;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

/**
 * Brings items of the import source into the open project.
 */
public final class ItemImporter {
	private ItemImporter() {
	}

	/**
	 * Copies the source's file of {@code group} (the file in the import source named as the group) into the
	 * folder of the project open in {@code context}, replacing an older copy.
	 *
	 * @param dialog the import dialog the group was chosen in; its table is read again afterwards
	 * @return whether the file was copied
	 */
	public static boolean importItem(ImportDialog2 dialog, ChangeEvent4 group, AppContext settings, AppContext2 context) {
		Folder folder = context.getCurrentFolder();
		if (folder == null || group.getName() == null || group.getName().isEmpty())
			return false;
		Path source = settings.getSourcePath().resolve(group.getName());
		if (!Files.isRegularFile(source)) {
			Log.logger.warn("nothing to import for " + group.getName() + " in " + settings.getSourcePath());
			return false;
		}
		try {
			Files.copy(source, folder.getDirectory().resolve(source.getFileName()), StandardCopyOption.REPLACE_EXISTING,
					StandardCopyOption.COPY_ATTRIBUTES);
		} catch (IOException e) {
			Log.logger.error("can't import " + source + ": " + e.getMessage());
			return false;
		}
		if (dialog != null)
			dialog.getImportController().refreshRows();
		return true;
	}
}
