package unnamed;

/**
 * Builds the column settings of the main window's element tables from the names of their columns: what an
 * element row shows in each column, and what a group row (the structure the elements belong to) shows.
 */
public final class TreeBuilder {
	/** What a group row shows in its first column: the group's name. */
	public static final String GROUP = "group";
	/** What a group row shows in the other columns: how many elements it holds. */
	public static final String COUNT = "count";

	private TreeBuilder() {
	}

	/**
	 * @param names the names of the columns, or null for none
	 * @return for each column, the element value it shows in an element row: the value named like the column
	 *         ({@link TableExporter#valueOf(ElementData, String)})
	 */
	public static PropertyMap buildNodeContent(String[] names) {
		PropertyMap content = new PropertyMap();
		if (names != null)
			for (String name : names)
				content.put(name, name);
		return content;
	}

	/**
	 * @param names the names of the columns, or null for none
	 * @return for each column, what a group row shows: the group's name in the first column ({@link #GROUP}),
	 *         the number of its elements in a column named count ({@link #COUNT}), nothing ("") in the others
	 */
	public static PropertyMap buildStructureElement(String[] names) {
		PropertyMap content = new PropertyMap();
		if (names != null)
			for (int i = 0; i < names.length; i++)
				content.put(names[i], i == 0 ? GROUP : COUNT.equalsIgnoreCase(names[i]) ? COUNT : "");
		return content;
	}

	/** The same as {@link #buildNodeContent(String[])}, as a {@link Record} (the project browser's name). */
	public static Record columnSettings(String[] names) {
		Record settings = new Record();
		settings.putAll(buildNodeContent(names));
		return settings;
	}

	/** The same as {@link #buildStructureElement(String[])}, as a {@link Record} (the project browser's name). */
	public static Record headerSettings(String[] names) {
		Record settings = new Record();
		settings.putAll(buildStructureElement(names));
		return settings;
	}

	/** The same as {@link #buildNodeContent(String[])} (the name the other main window uses). */
	public static PropertyMap buildCriteria(String[] names) {
		return buildNodeContent(names);
	}

	/** The same as {@link #buildStructureElement(String[])} (the name the other main window uses). */
	public static PropertyMap buildFallbackCriteria(String[] names) {
		return buildStructureElement(names);
	}
}
