package unnamed;

/**
 * The model of the plan tab: the tasks of the store.
 */
public class ScheduleModel extends TreeModelHolder {

	public ScheduleModel(ItemStore store) {
		super(store);
	}

	@Override
	protected void fill(ItemTree root) {
		for (Task task : store.getTasks())
			root.add(node(task));
	}
}
