package unnamed;

/**
 * The kinds of file the program names itself: each has a name and an extension, and makes the name
 * of a file of its kind from a base name.
 */
enum FileNames2 {
	/** A document. */
	X("document", "xml"),
	/** The unit of the installation's own files (the folder of the program's home). */
	fieldUnitI("unit", "properties");

	private final String name;
	private final String extension;

	FileNames2(String name, String extension) {
		this.name = name;
		this.extension = extension;
	}

	/** @return the kind's name */
	String getName() {
		return name;
	}

	/** @return the extension of files of this kind, without the dot */
	String getExtension() {
		return extension;
	}

	/**
	 * @param base the base name of a file
	 * @param archived whether the file is packed in an archive
	 * @return the file name: {@code base.extension}, with ".zip" after it when archived
	 */
	String format(String base, boolean archived) {
		String n = base.endsWith("." + extension) ? base : base + "." + extension;
		return archived ? n + ".zip" : n;
	}
}
