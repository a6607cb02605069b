package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

/**
 * The import controller of the project browser: it reads tag-record files ({@link ImportEntry#readAll}) into a
 * table of the model's data store, a node per record with its values by {@link TagKind}, and keeps the summary of
 * the last import for its {@link View}.
 */
public class ActionController {
	private final AppContext project;
	private final ScanModel model;
	private View view;
	private int records;
	private int attributes;
	private final Set<String> tags = new LinkedHashSet<>();
	private String url;

	/**
	 * @param project the program's context
	 * @param model   the model whose data store the records are looked up in
	 */
	public ActionController(AppContext project, ScanModel model) {
		this.project = project;
		this.model = model;
	}

	public AppContext getProject() {
		return project;
	}

	/** @return the view of the last import's summary; null before the first import */
	public synchronized View getView() {
		return view;
	}

	/** @return how many records the last import read */
	public synchronized int getRecords() {
		return records;
	}

	/** @return how many values the last import put into the table */
	public synchronized int getAttributes() {
		return attributes;
	}

	/** @return how many records (tags) of the table the last import gave values */
	public synchronized int getTags() {
		return tags.size();
	}

	/** @return the address of the folder of the files last imported, or null */
	public synchronized String getUrl() {
		return url;
	}

	/**
	 * Imports tag-record files into {@code table}: each record becomes (or updates) the node of its name in the
	 * table, its values put under their kind.
	 *
	 * @param files    the files
	 * @param table    the table (its value is its node)
	 * @param replace  whether the table's records are dropped first
	 * @param progress told the part done (0 to 1) after each file
	 */
	public void importFiles(List<File> files, Table table, boolean replace, Consumer<Float> progress) {
		DataNode node = (DataNode) table.getValue();
		synchronized (this) {
			records = 0;
			attributes = 0;
			tags.clear();
			if (replace)
				new ArrayList<>(node.getChildren()).forEach(node::remove);
		}
		for (int i = 0; i < files.size(); i++) {
			File file = files.get(i);
			Map<TagKind, List<String[]>> lists = new HashMap<>();
			for (ImportEntry record : ImportEntry.readAll(file.toPath()))
				if (record != null)
					collect(record, lists);
			for (TagKind kind : TagKind.values())
				applyAttributes(kind, table, lists.get(kind));
			synchronized (this) {
				File folder = file.getAbsoluteFile().getParentFile();
				url = folder == null ? null : folder.toURI().toString();
			}
			if (progress != null)
				progress.accept((i + 1f) / files.size());
		}
		synchronized (this) {
			if (view == null)
				view = new View();
			view.refresh(records, attributes, tags.size());
		}
		table.getNotifier().fire(ChangeType.STRUCTURE_MODIFIED, table, false, null);
	}

	/**
	 * Takes the values of a record whose node is in the model's data store.
	 *
	 * @param record         the record
	 * @param model          the model
	 * @param attributeLists gets, by {@link TagKind}, a (name, value) pair for each value of the record
	 * @return false when the store has no node of the record's name (nothing taken)
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public boolean importRecord(ImportEntry record, ScanModel model, Map attributeLists) {
		ScanModel in = model != null ? model : this.model;
		if (in.getProjectData().getDataStore().find(record.getName()) == null)
			return false;
		collect(record, attributeLists);
		return true;
	}

	private synchronized void collect(ImportEntry record, Map<TagKind, List<String[]>> lists) {
		records++;
		for (String value : record.getValues())
			lists.computeIfAbsent(TagKind.of(value), k -> new ArrayList<>()).add(new String[] { record.getName(), value });
	}

	/**
	 * Puts values of one kind into a table: each (name, value) pair into the table's node of that name, made when
	 * there is none.
	 *
	 * @param kind    the kind of the values
	 * @param table   the table (its value is its node)
	 * @param entries the (name, value) pairs, or null for none
	 */
	@SuppressWarnings("rawtypes")
	public synchronized void applyAttributes(TagKind kind, Table table, List entries) {
		if (entries == null)
			return;
		DataNode node = (DataNode) table.getValue();
		for (Object entry : entries) {
			String[] pair = (String[]) entry;
			DataNode tag = null;
			for (DataNode child : node.getChildren())
				if (child.getName().equals(pair[0]))
					tag = child;
			if (tag == null) {
				tag = new DataNode(pair[0]);
				tag.setValue("name", pair[0]);
				node.add(tag);
			}
			tag.setValue(kind.getKey(), pair[1]);
			attributes++;
			tags.add(pair[0]);
		}
	}

	/**
	 * The summary of the last import that the browser's summary dialog ({@link AboutDialog}) shows.
	 */
	public static class View {
		private String text = "";

		/** Makes the summary of an import of {@code records} records: their values and tags. */
		public synchronized void refresh(int records, int attributes, int tags) {
			text = Messages.get("browser.summary", records, attributes, tags);
		}

		public synchronized String getText() {
			return text;
		}
	}
}
