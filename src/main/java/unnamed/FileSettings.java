package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.prefs.Preferences;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * The settings of the linked file: whether it is used, which file it is, and the import options
 * that go with it. One instance, kept in the user's preferences.
 */
class FileSettings {
	/** How many lines of the file its preview shows. */
	static final int PREVIEW_LINES = 40;

	private static final String ACTIVE = "linkedFile.active";
	private static final String FILE = "linkedFile.path";
	private static final String UNIT_OPTION = "linkedFile.unitOption";
	private static final String VERBOSITY = "linkedFile.verbosity";

	private static FileSettings instance;

	private final Preferences store;

	/**
	 * The first lines of a file, as text.
	 */
	static class Preview {
		private final List<String> lines;

		Preview(List<String> lines) {
			this.lines = lines;
		}

		/** @return the lines, one a line */
		String asText() {
			return String.join("\n", lines);
		}
	}

	FileSettings(Preferences store) {
		this.store = store;
	}

	/** @return the settings, read from the user's preferences */
	static synchronized FileSettings getInstance() {
		if (instance == null)
			instance = new FileSettings(Preferences.userNodeForPackage(FileSettings.class));
		return instance;
	}

	/** @return whether the value is set: neither null nor an empty text */
	static boolean hasValue(Object value) {
		return value != null && !value.toString().isEmpty();
	}

	/** @return whether the linked file is used */
	boolean isActive() {
		return store.getBoolean(ACTIVE, false);
	}

	void setActive(boolean active) {
		store.putBoolean(ACTIVE, active);
	}

	/** @return the linked file, or null when none was chosen */
	File getFile() {
		String path = store.get(FILE, "");
		return path.isEmpty() ? null : new File(path);
	}

	void setFile(File file) {
		if (file == null)
			store.remove(FILE);
		else
			store.put(FILE, file.getPath());
	}

	/** @return whether the units option of the import is on */
	boolean isUnitOptionEnabled() {
		return store.getBoolean(UNIT_OPTION, false);
	}

	void setUnitOptionEnabled(boolean enabled) {
		store.putBoolean(UNIT_OPTION, enabled);
	}

	/** @return how much is logged of the file's use: 0 little, more for more */
	int getVerbosity() {
		return store.getInt(VERBOSITY, 0);
	}

	/**
	 * @return the first {@link #PREVIEW_LINES} lines of the linked file; none when the file is not
	 *         used, not set or cannot be read
	 */
	Preview getPreview() {
		File file = getFile();
		if (!isActive() || file == null || !file.isFile())
			return new Preview(List.of());
		try (Stream<String> lines = Files.lines(file.toPath(), StandardCharsets.UTF_8)) {
			return new Preview(lines.limit(PREVIEW_LINES).collect(Collectors.toList()));
		} catch (IOException | java.io.UncheckedIOException e) {
			Log.logger.warn("cannot read " + file + ": " + e);
			return new Preview(List.of());
		}
	}
}
