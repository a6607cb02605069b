package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Keeps copies of saved documents in an archive folder: {@link #refresh} keeps the latest copy of a document's
 * file there, {@link #archive} adds a dated ZIP of it once it is validated.
 */
public class Archiver {
	private final Path folder;

	/** @param folder the archive folder, made when something is first put in it */
	public Archiver(Path folder) {
		this.folder = folder;
	}

	public Path getFolder() {
		return folder;
	}

	/**
	 * Copies the document's file into the archive folder, replacing the copy there.
	 *
	 * @return the copy, or null when the document has no file or it could not be copied
	 */
	public Path refresh(DocumentRecord document) {
		Path file = fileOf(document);
		if (file == null)
			return null;
		try {
			Files.createDirectories(folder);
			return Files.copy(file, folder.resolve(file.getFileName()), StandardCopyOption.REPLACE_EXISTING,
					StandardCopyOption.COPY_ATTRIBUTES);
		} catch (IOException e) {
			Log.logger.error("can't copy " + file + " to " + folder + ": " + e.getMessage());
			return null;
		}
	}

	/**
	 * Writes the document's file into a new ZIP in the archive folder, named after the file and the time.
	 *
	 * @return the ZIP, or null when the document has no file or it could not be written
	 */
	public Path archive(DocumentRecord document) {
		Path file = fileOf(document);
		if (file == null)
			return null;
		String stamp = new SimpleDateFormat("yyyyMMdd-HHmmss-SSS").format(new Date());
		Path zip = folder.resolve(file.getFileName() + "." + stamp + ".zip");
		try {
			Files.createDirectories(folder);
			try (OutputStream out = Files.newOutputStream(zip); ZipOutputStream zos = new ZipOutputStream(out)) {
				ZipEntry entry = new ZipEntry(file.getFileName().toString());
				entry.setTime(Files.getLastModifiedTime(file).toMillis());
				zos.putNextEntry(entry);
				Files.copy(file, zos);
				zos.closeEntry();
			}
			return zip;
		} catch (IOException e) {
			Log.logger.error("can't archive " + file + " in " + zip + ": " + e.getMessage());
			return null;
		}
	}

	private static Path fileOf(DocumentRecord document) {
		if (document == null || document.getPath() == null || !Files.isRegularFile(document.getPath())) {
			Log.logger.warn("no file to archive");
			return null;
		}
		return document.getPath();
	}
}
