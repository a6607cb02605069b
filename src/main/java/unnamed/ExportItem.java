package unnamed;

import java.nio.file.Path;

/**
 * A picture that {@link ExportPane} exports: its source file, the key of the scan configuration it is
 * exported with, and, once exported, the picture file loaded for it.
 */
public class ExportItem {
	/** The picture exported. */
	public final Source source;
	/** The key of the configuration ({@link PictureList#findConfig(String)}) it is exported with. */
	public final String configKey;
	private Path loaded;

	public ExportItem(Path file, String configKey) {
		this.source = new Source(file);
		this.configKey = configKey;
	}

	/** @return the name of the exported picture's file */
	public String getFileName() {
		return source.getName();
	}

	/** @return what loads the exported picture into an item */
	public ExportItem getRenderer() {
		return this;
	}

	/** Loads the picture file {@code file} into {@code item}. */
	public void load(Path file, ExportItem item) {
		item.loaded = file;
	}

	/** @return the picture file loaded for this item, or null */
	public Path getLoaded() {
		return loaded;
	}

	/** The source file of an exported picture. */
	public static class Source {
		private final Path file;

		Source(Path file) {
			this.file = file;
		}

		/** @return the file's absolute path, which identifies the picture */
		public String getId() {
			return file.toAbsolutePath().toString();
		}

		/** @return the file's name */
		public String getName() {
			return file.getFileName().toString();
		}

		public Path getFile() {
			return file;
		}
	}
}
