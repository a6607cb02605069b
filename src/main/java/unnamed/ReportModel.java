package unnamed;

/**
 * The model of the report tab: the books of the store.
 */
public class ReportModel extends TreeModelHolder {

	public ReportModel(ItemStore store) {
		super(store);
	}

	@Override
	protected void fill(ItemTree root) {
		for (Book book : store.getBooks())
			root.add(node(book));
	}
}
