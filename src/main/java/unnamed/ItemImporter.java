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
	 * Saves the document with the attributes given into {@code folder} under the name {@code name} (keeping the
	 * extension of its file) and points the document at that file.
	 *
	 * @param dialog the dialog the save was asked in
	 * @param project the group the document is saved for: it keeps the document's path and type
	 * @param pending whether the document waits for validation; {@code state} is its status text then
	 * @return FILEOK when the file is written in the folder, else FILEERROR with the reason in its report
	 */
	public static Outcome importDocument(java.awt.Component dialog, ChangeEvent4 project, DirectoryResolver workspace,
			String name, Path folder, String type, String author, String description, DocumentRecord document,
			boolean pending, String state) {
		Outcome outcome = new Outcome(ResultCode.FILEERROR);
		Path source = document == null ? null : document.getPath();
		if (source == null || folder == null || name == null || name.isEmpty()) {
			outcome.getReporter().setMessage("nothing to save for " + name);
			return outcome;
		}
		String file = source.getFileName().toString();
		int dot = file.lastIndexOf('.');
		Path target = folder.resolve(dot > 0 ? name + file.substring(dot) : name);
		document.setPath(target);
		document.setType(type);
		if (author != null && !author.isEmpty())
			document.setAuthor(author);
		document.setDescription(description);
		if (pending) {
			document.setStatus(DocStatus.PENDING, false);
			Log.logger.info(target + ": " + state);
		}
		if (!document.save()) {
			document.setPath(source);
			outcome.getReporter().setMessage("can't save " + source + " as " + target);
			return outcome;
		}
		if (project != null) {
			project.getSettings().put(SettingKey.PATH, target.toString());
			project.getSettings().put(SettingKey.TYPE, type);
		}
		outcome.setResultCode(ResultCode.FILEOK);
		return outcome;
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
