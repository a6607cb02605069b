package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javafx.stage.FileChooser.ExtensionFilter;

/**
 * The kinds of model file that the program imports, each known by its extension (the constant's
 * name in lower case). {@link #GROUP} stands for all of them together.
 */
public enum FileFilters implements ValidatedFile {
	MSZ, MSZ2, VSZ, OBJ, RVM, GROUP;

	/** @return the data file kind of this format; the default kind for {@link #GROUP} */
	@Override
	public FileValidator getType() {
		return this == GROUP ? (FileValidator) FileKind.DEFAULT : FileValidator.valueOf(name());
	}

	@Override
	public boolean isRecursionSupported() {
		return getType().isRecursionSupported();
	}

	@Override
	public boolean isFormatSelectable(File file) {
		return getType().isFormatSelectable(file);
	}

	@Override
	public boolean isUnitSupported() {
		return getType().isUnitSupported();
	}

	@Override
	public boolean isSkipSupported() {
		return getType().isSkipSupported();
	}

	/** @return whether files of {@code type} are of a format that the program imports */
	public static boolean isSupported(FileTypes type) {
		return type != null && GROUP.findFormat(type) != null;
	}

	/** @return whether files of {@code format} are read with the files they refer to unless the user says otherwise */
	public static boolean isRecursive(ValidatedFile format) {
		return format != null && format.isRecursionSupported();
	}

	/** @return the extension of this format's files, without the dot; empty for {@link #GROUP} */
	public String extension() {
		return this == GROUP ? "" : name().toLowerCase(Locale.ROOT);
	}

	/** @return the formats this one stands for: all the others for {@link #GROUP}, else itself */
	public List<FileFilters> members() {
		List<FileFilters> members = new ArrayList<>();
		for (FileFilters f : values())
			if (f != GROUP && (this == GROUP || f == this))
				members.add(f);
		return members;
	}

	/** @return whether {@code file} is of this format (by its extension); {@link #GROUP} takes none by itself */
	public boolean accepts(File file) {
		return this != GROUP && file != null
				&& file.getName().toLowerCase(Locale.ROOT).endsWith("." + extension());
	}

	/** @return the format, of those this one stands for, that files of {@code type} have; null if none */
	public FileKind findFormat(FileTypes type) {
		for (FileFilters f : members())
			if (f.extension().equals(type.extension()))
				return f;
		return null;
	}

	/** @return whether {@code file} is of a format that the program imports */
	public static boolean isValid(File file) {
		return file != null && GROUP.findFormat(new FileTypes(file)) != null;
	}

	/**
	 * @param withAllFiles whether a filter that takes every file comes last
	 * @param eachFormat whether each format's own filter follows the first
	 * @return the chooser's filters: first one that takes the files of all the formats this one
	 *         stands for, then (if asked) one for each format, then (if asked) one for all files
	 */
	public List<ExtensionFilter> getExtensionFilters(boolean withAllFiles, boolean eachFormat) {
		List<FileFilters> members = members();
		List<ExtensionFilter> filters = new ArrayList<>();
		List<String> patterns = new ArrayList<>();
		for (FileFilters f : members)
			patterns.add("*." + f.extension());
		filters.add(new ExtensionFilter(name(), patterns));
		if (eachFormat && members.size() > 1)
			for (FileFilters f : members)
				filters.add(new ExtensionFilter(f.name(), "*." + f.extension()));
		if (withAllFiles)
			filters.add(new ExtensionFilter("*.*", "*.*"));
		return filters;
	}

	/** Adds to {@code filters} those of the model formats: one for all of them, then one for each. */
	public static void register(List<ExtensionFilter> filters) {
		filters.addAll(GROUP.getExtensionFilters(false, true));
	}
}
