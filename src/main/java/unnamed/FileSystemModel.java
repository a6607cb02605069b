package unnamed;

/**
 * The model of the files tab: the files added to the store.
 */
public class FileSystemModel extends TreeModelHolder {

	public FileSystemModel(ItemStore store) {
		super(store);
	}

	@Override
	protected void fill(ItemTree root) {
		for (String file : store.getFiles())
			root.add(node(file));
	}
}
