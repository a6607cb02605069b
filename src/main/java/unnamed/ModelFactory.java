package unnamed;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The groups of records ({@link ChangeEvent4}) of one project as the stores see them: the project's
 * id and name, its groups, and the group that is worked on now.
 */
public class ModelFactory {

	private final int id;
	private final String name;
	private final List<ChangeEvent4> groups = new ArrayList<>();
	private ChangeEvent4 current;

	/** The groups of the project with {@code id} and {@code name}. */
	public ModelFactory(int id, String name) {
		this.id = id;
		this.name = name == null ? "" : name;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	/** Puts {@code group} among the project's groups. */
	public void add(ChangeEvent4 group) {
		if (group != null && !groups.contains(group))
			groups.add(group);
	}

	/** @return the project's groups */
	public List<ChangeEvent4> getGroups() {
		return new ArrayList<>(groups);
	}

	/**
	 * @param create whether to make a new group, named after the project, when none is worked on
	 * @return the group worked on now, or null
	 */
	public ChangeEvent4 getCurrent(boolean create) {
		if (current == null && create) {
			ChangeEvent4 group = new ChangeEvent4(nextId(), name);
			add(group);
			current = group;
		}
		return current;
	}

	/**
	 * Makes {@code group} (null for none) the group worked on now.
	 *
	 * @param dropPrevious whether the group worked on until now leaves the project (it was deleted)
	 */
	public void setCurrent(ChangeEvent4 group, boolean dropPrevious) {
		if (dropPrevious && current != null && current != group)
			groups.remove(current);
		add(group);
		current = group;
	}

	/**
	 * @param create whether to make a new group when no group has changed
	 * @return the group that changed last, or null
	 */
	public ChangeEvent4 findChange(boolean create) {
		ChangeEvent4 last = null;
		for (ChangeEvent4 group : groups) {
			Date modified = group.getModifiedAt();
			if (modified != null && (last == null || modified.after(last.getModifiedAt())))
				last = group;
		}
		if (last == null && create) {
			last = new ChangeEvent4(nextId(), name);
			add(last);
		}
		return last;
	}

	private long nextId() {
		long max = 0;
		for (ChangeEvent4 group : groups)
			max = Math.max(max, group.getId());
		return max + 1;
	}

	private final java.util.Map<TableKind, ChangeEvent4> tables = new java.util.EnumMap<>(TableKind.class);

	/** @return the project's table of {@code kind} (a group among its groups, named after the kind), made the first time */
	public synchronized ChangeEvent4 getEvent(TableKind kind) {
		return tables.computeIfAbsent(kind, k -> {
			ChangeEvent4 table = new ChangeEvent4(nextId(), k.name());
			add(table);
			return table;
		});
	}

	/** @return the project's table of the files read again to update it ({@link TableKind#UpdatedFiles}) */
	public ChangeEvent4 getUpdateEvent() {
		return getEvent(TableKind.UpdatedFiles);
	}

	private final java.util.Map<ModelType, ElementModel> models = new java.util.EnumMap<>(ModelType.class);

	/** @return the project's element model of {@code type}, made empty the first time it is asked for */
	public synchronized ElementModel getModel(ModelType type) {
		return models.computeIfAbsent(type, ElementModel::new);
	}
}
