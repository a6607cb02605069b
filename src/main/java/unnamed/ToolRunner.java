package unnamed;

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.BasicFileAttributes;

/**
 * The copy step of the exports: copies a file, or a folder with all it holds, to a target, and
 * answers with an exit code as a tool does (0 when all was copied).
 */
public final class ToolRunner {
	private ToolRunner() {
	}

	/**
	 * @param source  the file or folder to copy
	 * @param workDir the folder the copy is made for (the target's folder is created under it when missing)
	 * @param target  where the copy goes; a file there is replaced
	 * @return 0 when all was copied, 1 when something failed (it is logged)
	 */
	public static int run(String source, String workDir, String target) {
		Path from = Paths.get(source);
		Path to = Paths.get(workDir).resolve(target);
		try {
			if (Files.isDirectory(from)) {
				Files.walkFileTree(from, new SimpleFileVisitor<Path>() {
					@Override
					public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) throws IOException {
						Files.createDirectories(to.resolve(from.relativize(dir).toString()));
						return FileVisitResult.CONTINUE;
					}

					@Override
					public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
						Files.copy(file, to.resolve(from.relativize(file).toString()), StandardCopyOption.REPLACE_EXISTING);
						return FileVisitResult.CONTINUE;
					}
				});
			} else {
				if (to.getParent() != null)
					Files.createDirectories(to.getParent());
				Files.copy(from, to, StandardCopyOption.REPLACE_EXISTING);
			}
			return 0;
		} catch (IOException e) {
			Log.logger.error("copy of " + source + " to " + to + " failed: " + Log.stackTrace(e));
			return 1;
		}
	}
}
