package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The project a main window edits: here, its scenarios (groups of steps, {@link Catalog2}) that the
 * group editor makes, renames and fills. It is the context its item windows work in (the item
 * properties panel hands it to an {@link ItemDialog} as its {@link Context2}).
 */
public class Project2 extends Context2 {

	private final List<Catalog2> groups = new ArrayList<>();
	private final List<Chapter> chapters = new ArrayList<>();
	private final List<PlacedItem> changedItems = new ArrayList<>();
	private final List<Section> changedSections = new ArrayList<>();

	/** @return the project's groups, in the order they were added (the list itself) */
	public List<Catalog2> getGroups() {
		return groups;
	}

	/** @return a new empty group, named after the number it would have; it is not added */
	public Catalog2 createGroup() {
		return new Catalog2(String.valueOf(groups.size() + 1));
	}

	/** Adds {@code group} to the project, once. */
	public void addGroup(Catalog2 group) {
		if (!groups.contains(group))
			groups.add(group);
	}

	/**
	 * Takes the changes of {@code group}: it stands in the project (added when it was not), in the
	 * place of any other group of the same name.
	 */
	public void updateGroup(Catalog2 group) {
		groups.removeIf(g -> g != group && g.getName() != null && g.getName().equals(group.getName()));
		if (!groups.contains(group))
			groups.add(group);
	}

	/** @return the chapters of the project's layer tree, in their order (the list itself) */
	public List<Chapter> getChapters() {
		return chapters;
	}

	/** Takes the changes of {@code item} (its layer): it is listed as changed, once, until saved. */
	public void updateItem(PlacedItem item) {
		if (!changedItems.contains(item))
			changedItems.add(item);
	}

	/** Takes the changes of {@code section} (the items placed in it): it is listed as changed, once. */
	public void refreshSection(Section section) {
		if (!changedSections.contains(section))
			changedSections.add(section);
	}

	/** @return the placed items changed since the project was saved (the list itself) */
	public List<PlacedItem> getChangedItems() {
		return changedItems;
	}

	/** @return the sections changed since the project was saved (the list itself) */
	public List<Section> getChangedSections() {
		return changedSections;
	}

	private final FocusRegistry windowTracker = new FocusRegistry();

	/** @return the project's windows that have the focus (a window registers while it has it) */
	public FocusRegistry getWindowTracker() {
		return windowTracker;
	}
}
