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

	private final List<Editable> objects = new ArrayList<>();
	private final FocusRegistry windowTracker = new FocusRegistry();
	private Catalog2 selectedScenario;

	/** @return the objects placed in the project, which its scenarios move (the list itself) */
	public List<Editable> getObjects() {
		return objects;
	}

	/** @return the project's scenarios: its groups (the list itself) */
	public List<Catalog2> getScenarios() {
		return getGroups();
	}

	/** Adds {@code scenario} to the project, once (see {@link #addGroup(Catalog2)}). */
	public void addScenario(Catalog2 scenario) {
		addGroup(scenario);
	}

	/** Takes the changes of {@code scenario} (see {@link #updateGroup(Catalog2)}) and makes it the one selected. */
	public void selectScenario(Catalog2 scenario) {
		updateGroup(scenario);
		selectedScenario = scenario;
	}

	/**
	 * @return the scenario selected last while it is still in the project, else the first one; a project
	 *         without scenarios gets a new one
	 */
	public Catalog2 getDefaultScenario() {
		if (selectedScenario != null && groups.contains(selectedScenario))
			return selectedScenario;
		if (groups.isEmpty())
			addGroup(createGroup());
		return groups.get(0);
	}

	/** @return the project's windows that have the focus (a window registers while it has it) */
	public FocusRegistry getWindowTracker() {
		return windowTracker;
	}
}
