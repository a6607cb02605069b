package unnamed;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Finds the pictures beside a report file that {@link ExportPane} exports.
 */
public final class PictureScanner {
	private PictureScanner() {
	}

	/**
	 * @param report the report file; the pictures are looked for in its folder
	 * @param subfolders whether the folder's subfolders are searched too
	 * @param output the folder exported to; it is not searched
	 * @return the pictures (PNG or JPG) found, each with its folder's name as configuration key
	 */
	public static List<ExportItem> scan(Path report, boolean subfolders, Path output) throws IOException {
		Path folder = report.toAbsolutePath().getParent();
		Path skip = output == null ? null : output.toAbsolutePath();
		try (Stream<Path> files = subfolders ? Files.walk(folder) : Files.list(folder)) {
			return files.filter(Files::isRegularFile)
					.filter(p -> skip == null || skip.equals(folder) || !p.startsWith(skip))
					.filter(p -> {
						String n = p.getFileName().toString().toLowerCase();
						return n.endsWith(".png") || n.endsWith(".jpg") || n.endsWith(".jpeg");
					})
					.sorted()
					.map(p -> new ExportItem(p, p.getParent().getFileName() == null ? "" : p.getParent().getFileName().toString()))
					.collect(Collectors.toList());
		}
	}
}
