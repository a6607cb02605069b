package unnamed;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;
import java.util.concurrent.CompletableFuture;
import java.util.function.Supplier;
import java.util.stream.Stream;

import javax.swing.JTable;
import javax.swing.RowFilter;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableRowSorter;

/**
 * The items of an import: the files of the source folder ({@link State#path}) set against the copies in the
 * open project's folder, one table row each, with their {@link ItemState}. The rows can be filtered and
 * selected; {@link #commit()} copies the selected new and outdated items into the project's folder.
 */
public class ImportController {
	/** What the import dialog has chosen (source folder, loaded, skip existing). */
	static final State state = new State();

	private static String[] labels;

	/** The table of the items. */
	public final JTable table;

	private final Supplier<Path> target;
	private final List<Row> rows = new ArrayList<>();
	private final Model model = new Model();
	private RowFilter<Model, Integer> rowFilter;
	private volatile boolean cancelled;
	private CompletableFuture<Void> running;

	/** One item: its file in the source and its copy in the project. */
	static final class Row {
		Path source;
		Path copy;
		ItemState itemState;
		boolean selected = true;
		boolean filtered;
		boolean ignored;

		String fileName() {
			return (source != null ? source : copy).getFileName().toString();
		}
	}

	/** @param target gives the folder that items are imported into, or null while no project is open */
	public ImportController(Supplier<Path> target) {
		this.target = target;
		table = new JTable(model);
		table.setAutoCreateColumnsFromModel(false);
		for (int i = 0; i < TableColumns.SHOWN; i++)
			addColumn(i);
		table.addMouseListener(new TableRowLogListener(this));
		synchronized (ImportController.class) {
			if (labels == null) {
				TableColumns[] columns = TableColumns.values();
				labels = new String[columns.length];
				for (TableColumns c : columns)
					labels[c.index()] = c.label;
			}
		}
	}

	/** @return the labels of the table's columns, or null before a table was made */
	public static synchronized String[] getLabels() {
		return labels;
	}

	/** Shows the model's column {@code modelIndex} in the table, unless it is shown already. */
	public void addColumn(int modelIndex) {
		for (int i = 0; i < table.getColumnModel().getColumnCount(); i++)
			if (table.getColumnModel().getColumn(i).getModelIndex() == modelIndex)
				return;
		TableColumn column = new TableColumn(modelIndex);
		column.setHeaderValue(model.getColumnName(modelIndex));
		table.addColumn(column);
	}

	/**
	 * Sets the filter that {@link #apply()} puts in force: an item is kept when its name holds {@code matches}
	 * (or that is empty) and its name holds {@code filter} ({@code contains}) or is it, or the filter is empty.
	 */
	public void filter(String matches, String filter, boolean contains, boolean ignoreCase) {
		String m = ignoreCase ? matches.toLowerCase(Locale.ROOT) : matches;
		String f = ignoreCase ? filter.toLowerCase(Locale.ROOT) : filter;
		rowFilter = new RowFilter<Model, Integer>() {
			@Override
			public boolean include(Entry<? extends Model, ? extends Integer> entry) {
				String name = rows.get(entry.getIdentifier()).fileName();
				if (ignoreCase)
					name = name.toLowerCase(Locale.ROOT);
				return name.contains(m) && (f.isEmpty() || (contains ? name.contains(f) : name.equals(f)));
			}
		};
	}

	/** Puts the filter in force: marks the rows it leaves out and the rows that are skipped, and hides both. */
	public void apply() {
		for (int i = 0; i < rows.size(); i++) {
			Row row = rows.get(i);
			row.filtered = rowFilter != null && !rowFilter.include(new RowEntry(i));
			row.ignored = state.skipExisting && row.itemState == ItemState.UP_TO_DATE;
		}
		TableRowSorter<Model> sorter = new TableRowSorter<>(model);
		sorter.setRowFilter(new RowFilter<Model, Integer>() {
			@Override
			public boolean include(Entry<? extends Model, ? extends Integer> entry) {
				Row row = rows.get(entry.getIdentifier());
				return !row.filtered && !row.ignored;
			}
		});
		table.setRowSorter(sorter);
		model.fireTableDataChanged();
	}

	/**
	 * @param loaded whether the source has been read; if not, all counts are 0
	 * @return the number of rows in each {@link ItemState}, at its {@link ItemState#index()}
	 */
	public int[] countStates(boolean loaded) {
		int[] counts = new int[ItemState.values().length];
		if (loaded)
			for (Row row : rows)
				counts[row.itemState.index()]++;
		return counts;
	}

	/** Selects or deselects every row. */
	public void selectAll(boolean selected) {
		for (Row row : rows)
			row.selected = selected;
		model.fireTableDataChanged();
	}

	/** Reads the source folder and the project's folder again and makes the rows anew. */
	public void refreshRows() {
		rows.clear();
		Path into = target.get();
		TreeSet<String> names = new TreeSet<>();
		list(state.path, names);
		list(into, names);
		for (String name : names) {
			Row row = new Row();
			row.source = state.path != null && Files.isRegularFile(state.path.resolve(name)) ? state.path.resolve(name) : null;
			row.copy = into != null && Files.isRegularFile(into.resolve(name)) ? into.resolve(name) : null;
			if (row.source == null && row.copy != null && !state.loaded)
				continue;
			row.itemState = stateOf(row);
			row.selected = row.itemState == ItemState.NEW || row.itemState == ItemState.OUTDATED;
			rows.add(row);
		}
		apply();
	}

	private static void list(Path folder, TreeSet<String> names) {
		if (folder == null || !Files.isDirectory(folder))
			return;
		try (Stream<Path> files = Files.list(folder)) {
			files.filter(Files::isRegularFile).forEach(p -> names.add(p.getFileName().toString()));
		} catch (IOException e) {
			Log.logger.warn("the folder can't be read: " + folder + ": " + e.getMessage());
		}
	}

	private static ItemState stateOf(Row row) {
		if (row.copy == null)
			return ItemState.NEW;
		if (row.source == null)
			return ItemState.DELETED;
		try {
			return Files.getLastModifiedTime(row.source).compareTo(Files.getLastModifiedTime(row.copy)) > 0
					? ItemState.OUTDATED : ItemState.UP_TO_DATE;
		} catch (IOException e) {
			return ItemState.OUTDATED;
		}
	}

	/**
	 * Copies the selected new and outdated items that are shown into the project's folder, in the background.
	 * Does nothing while no project is open.
	 */
	public void commit() {
		Path into = target.get();
		if (into == null)
			return;
		List<Path> sources = new ArrayList<>();
		for (Row row : rows)
			if (row.selected && !row.filtered && !row.ignored && row.source != null
					&& (row.itemState == ItemState.NEW || row.itemState == ItemState.OUTDATED))
				sources.add(row.source);
		cancelled = false;
		running = CompletableFuture.runAsync(() -> {
			for (Path source : sources) {
				if (cancelled)
					return;
				try {
					Files.copy(source, into.resolve(source.getFileName()), StandardCopyOption.REPLACE_EXISTING,
							StandardCopyOption.COPY_ATTRIBUTES);
				} catch (IOException e) {
					Log.logger.error("can't import " + source + ": " + e.getMessage());
				}
			}
			SwingUtilities.invokeLater(this::refreshRows);
		});
	}

	/** @return completes with whether an import was running and stopped before its end */
	public CompletableFuture<Boolean> cancel() {
		CompletableFuture<Void> job = running;
		if (job == null || job.isDone())
			return CompletableFuture.completedFuture(false);
		cancelled = true;
		return job.handle((v, e) -> true);
	}

	/** The identifier of row {@code index}, for the row filter. */
	private final class RowEntry extends RowFilter.Entry<Model, Integer> {
		private final int index;

		RowEntry(int index) {
			this.index = index;
		}

		@Override
		public Model getModel() {
			return model;
		}

		@Override
		public int getValueCount() {
			return model.getColumnCount();
		}

		@Override
		public Object getValue(int column) {
			return model.getValueAt(index, column);
		}

		@Override
		public Integer getIdentifier() {
			return index;
		}
	}

	/** The rows as a table: one column per {@link TableColumns}; only the selection can be edited. */
	final class Model extends AbstractTableModel {
		private static final long serialVersionUID = 1L;

		@Override
		public int getRowCount() {
			return rows.size();
		}

		@Override
		public int getColumnCount() {
			return TableColumns.values().length;
		}

		@Override
		public String getColumnName(int column) {
			return TableColumns.values()[column].label;
		}

		@Override
		public Class<?> getColumnClass(int column) {
			return TableColumns.values()[column].type;
		}

		@Override
		public boolean isCellEditable(int row, int column) {
			return column == TableColumns.selectionColumn.index();
		}

		@Override
		public void setValueAt(Object value, int row, int column) {
			if (column == TableColumns.selectionColumn.index())
				rows.get(row).selected = Boolean.TRUE.equals(value);
		}

		@Override
		public Object getValueAt(int index, int column) {
			Row row = rows.get(index);
			Path file = row.source != null ? row.source : row.copy;
			try {
				switch (TableColumns.values()[column]) {
				case selectionColumn:
					return row.selected;
				case stateColumn:
					return row.itemState;
				case fileNameColumn:
					return row.fileName();
				case nameColumn:
					String name = row.fileName();
					return name.lastIndexOf('.') > 0 ? name.substring(0, name.lastIndexOf('.')) : name;
				case originColumn:
					return file.getParent().toString();
				case dateColumn:
					return new Date(Files.getLastModifiedTime(file).toMillis());
				case idColumn:
					return index + 1;
				case chargeColumn:
					return Files.size(file);
				case projectNameColumn:
					return row.copy != null ? String.valueOf(row.copy.getParent().getFileName()) : null;
				case projectIdColumn:
					return row.copy != null ? row.copy.getParent().toString() : null;
				case originUserColumn:
					return Files.getOwner(file).getName();
				case importedIdColumn:
					return row.copy != null ? row.copy.getFileName().toString() : null;
				case filteredColumn:
					return row.filtered;
				default:
					return row.ignored;
				}
			} catch (IOException | UnsupportedOperationException e) {
				return null;
			}
		}
	}
}
