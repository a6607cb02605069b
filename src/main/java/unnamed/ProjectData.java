package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The data of a project: its {@link DataStore} and the table groups in it, by key.
 */
public class ProjectData {
	private final DataStore dataStore = new DataStore("project");
	private final Map<String, TableGroup> groups = new LinkedHashMap<>();

	public DataStore getDataStore() {
		return dataStore;
	}

	/**
	 * @return the table group of {@code key}; when there is none yet, a new one with the given label, id and
	 *         element set
	 */
	public synchronized TableGroup findOrCreate(String key, String label, long id, Record elementSet) {
		return groups.computeIfAbsent(key, k -> new TableGroup(dataStore, k, label, id, elementSet));
	}
}
