package unnamed;

/**
 * The first column of an {@link ObjectTableModel}: what each row's object is (its description,
 * or its label).
 */
public class DescriptionColumn implements Column {
	private final ObjectTableModel model;
	private final String name;

	/**
	 * @param model the table the column belongs to
	 * @param name  the name of the column
	 */
	public DescriptionColumn(ObjectTableModel model, String name) {
		this.model = model;
		this.name = name;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return name;
	}
}
