package unnamed;

import java.io.File;
import java.util.List;
import java.util.Locale;

/**
 * A kind of file, known by its extension (without the dot, in lower case). It is made from an
 * extension ("svg", ".svg", "*.svg") or from a file name, whose extension it takes.
 */
public class FileTypes implements FileFilter2 {
	private final String extension;

	/** @param nameOrExtension an extension, or a file name whose extension the type takes */
	public FileTypes(String nameOrExtension) {
		String s = nameOrExtension == null ? "" : nameOrExtension.trim();
		int dot = s.lastIndexOf('.');
		this.extension = (dot >= 0 ? s.substring(dot + 1) : s).toLowerCase(Locale.ROOT);
	}

	/** @param file the file whose extension the type takes */
	public FileTypes(File file) {
		this(file.getName().contains(".") ? file.getName() : "");
	}

	/** @return the type of {@code file}, from its extension */
	public static FileTypes typeOf(File file) {
		return new FileTypes(file);
	}

	/** @return the extensions of {@code types}, in order */
	public static String[] extensionsOf(List<FileTypes> types) {
		return types.stream().map(FileTypes::extension).toArray(String[]::new);
	}

	/** @return the extension, without the dot; empty for files without one */
	public String extension() {
		return extension;
	}

	/** @return the extension with its dot, as it ends a file name: ".txt"; empty for files without one */
	public String getSymbol() {
		return extension.isEmpty() ? "" : "." + extension;
	}

	/** @return whether {@code file}'s name ends with this type's extension */
	@Override
	public boolean matches(File file) {
		return file != null && !extension.isEmpty() && file.getName().toLowerCase(Locale.ROOT).endsWith("." + extension);
	}

	/**
	 * @param name a file name
	 * @param replace whether an extension that {@code name} has is replaced; else it is kept and this
	 *        one is added
	 * @return the name of the file of this type named {@code name}; {@code name} itself when it has
	 *         the extension already
	 */
	public String resolve(String name, boolean replace) {
		if (new FileTypes(name).extension.equals(extension) && name.contains("."))
			return name;
		String base = name;
		int dot = name.lastIndexOf('.');
		if (replace && dot > Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')))
			base = name.substring(0, dot);
		return extension.isEmpty() ? base : base + "." + extension;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof FileTypes && ((FileTypes) o).extension.equals(extension);
	}

	@Override
	public int hashCode() {
		return extension.hashCode();
	}

	@Override
	public String toString() {
		return extension;
	}

	/**
	 * @param file    a file
	 * @param replace whether an extension the name has is replaced (see {@link #resolve(String, boolean)})
	 * @return the file of this type named after {@code file}, in the same folder
	 */
	public java.nio.file.Path resolve(java.nio.file.Path file, boolean replace) {
		return file.resolveSibling(resolve(file.getFileName().toString(), replace));
	}

	/** @return whether the file {@code path} is of this type */
	public boolean accepts(java.nio.file.Path path) {
		return path != null && matches(path.toFile());
	}

	/** The same as {@link #getSymbol()}: the extension with its dot. */
	public String getSuffix() {
		return getSymbol();
	}
}
