package unnamed;

/**
 * The second column of an {@link ObjectTableModel}: the kind of each row's object
 * ({@link ResourceKind}).
 */
public class KindColumn implements Column {
	private final ObjectTableModel model;
	private final String name;

	/**
	 * @param model the table the column belongs to
	 * @param name  the name of the column
	 */
	public KindColumn(ObjectTableModel model, String name) {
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
