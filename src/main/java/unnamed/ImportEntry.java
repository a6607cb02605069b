package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import measure.Matrix;

/**
 * The import of one file into the open project (the {@link ImportDialog} makes one for each file chosen and
 * the {@link ImportWorker} runs them): the file is copied into the project's folder, when one is open, and
 * recorded in the project's table of imported or updated files (a {@link ChangeEvent4}), under a group for
 * its format, with the placement its data get. What happens is written to the entry's report.
 */
public class ImportEntry {

	/** The report of one import: its lines with their severity. */
	public static class Report {
		private final List<Severity> severities = new ArrayList<>();
		private final List<String> lines = new ArrayList<>();
		private final boolean toProgramLog;

		Report(boolean toProgramLog) {
			this.toProgramLog = toProgramLog;
		}

		/** Adds a line of {@code severity}; it goes to the program's log too unless the import is silent. */
		public synchronized void add(Severity severity, String line) {
			severities.add(severity);
			lines.add(line);
			if (toProgramLog) {
				if (severity == Severity.ERROR)
					Log.logger.error(line);
				else if (severity == Severity.WARNING)
					Log.logger.warn(line);
				else
					Log.logger.info(line);
			}
		}

		/** @return all lines, one a line */
		public synchronized String getText() {
			return String.join("\n", lines);
		}

		/** @return the lines whose severity has {@code level} ({@link Severity#getLevel()}) */
		public synchronized List<String> getMessages(int level) {
			List<String> found = new ArrayList<>();
			for (int i = 0; i < lines.size(); i++)
				if (severities.get(i).getLevel() == level)
					found.add(lines.get(i));
			return found;
		}
	}

	private final AppContext2 context;
	private final File file;
	private Report report;

	private boolean updateMode;
	private boolean interactive = true;
	private boolean mergeNames, mergeTypes, mergeGroups;
	private boolean append;
	private boolean detectFormat = true;
	private boolean validate = true;
	private boolean newData = true;
	private boolean register = true;
	private ChangeEvent4 table;
	private boolean locked;
	private boolean silent;
	private boolean skipExisting;
	private Boolean skipDuplicates;
	private boolean renamed;
	private Matrix transform = MatUtil.identity();

	private int recordCount;
	private int groupCount;

	/**
	 * @param context the context whose open project folder the file is copied into (none: it stays where it is)
	 * @param file    the file to import
	 */
	public ImportEntry(AppContext2 context, File file) {
		this.context = context;
		this.file = file;
	}

	/**
	 * @return whether files like {@code file} may replace what an earlier import of them brought: those of a
	 *         format known to the import whose records can be recognised again
	 */
	public static boolean supportsOverwrite(File file) {
		ValidatedFile format = formatOf(file);
		return format != null && format.isSkipSupported();
	}

	private static ValidatedFile formatOf(File file) {
		if (file == null)
			return null;
		for (FileValidator kind : FileValidator.values())
			if (kind.accepts(file))
				return kind;
		FileKind format = FileFilters.GROUP.findFormat(new FileTypes(file));
		return format instanceof ValidatedFile ? (ValidatedFile) format : null;
	}

	public File getFile() {
		return file;
	}

	private String name;
	private List<String> values = new ArrayList<>();

	/**
	 * Reads the records of a tag-record file: one a line, its fields parted by tabs, commas or semicolons, the
	 * first the name of the record, the others its values. Blank lines are skipped.
	 *
	 * @return an entry for each record (of this file, named, with its values); null for a line without a name;
	 *         empty when the file cannot be read
	 */
	public static List<ImportEntry> readAll(Path path) {
		List<ImportEntry> records = new ArrayList<>();
		try {
			for (String line : Files.readAllLines(path)) {
				if (line.isBlank())
					continue;
				String[] fields = line.split("[\\t,;]");
				if (fields[0].isBlank()) {
					records.add(null);
					continue;
				}
				ImportEntry record = new ImportEntry(null, path.toFile());
				record.name = fields[0].trim();
				for (int i = 1; i < fields.length; i++)
					if (!fields[i].isBlank())
						record.values.add(fields[i].trim());
				records.add(record);
			}
		} catch (IOException | RuntimeException e) {
			Log.logger.error("cannot read " + path + ": " + e);
			records.clear();
		}
		return records;
	}

	/** @return the name of the record read ({@link #readAll}), or the file's name */
	public String getName() {
		return name != null ? name : file == null ? null : file.getName();
	}

	/** @return the values of the record read ({@link #readAll}) */
	public List<String> getValues() {
		return values;
	}

	/**
	 * @return the format of the file: found by its name when the format is detected, else the program's default
	 *         data format; null when the name tells no known format
	 */
	public ValidatedFile getValidatedFile() {
		return detectFormat ? formatOf(file) : (FileValidator) FileKind.DEFAULT;
	}

	/** @return the report of the import (empty before it runs) */
	public synchronized Report getLog() {
		if (report == null)
			report = new Report(!silent);
		return report;
	}

	/** @return how many records the import wrote into the table */
	public int getFilterCount() {
		return recordCount;
	}

	/** @return how many groups the import made in the table */
	public int getCategoryCount() {
		return groupCount;
	}

	/** @param update whether the file's record replaces the one of the same name (the file is read again) */
	public void setUpdateMode(boolean update) {
		this.updateMode = update;
	}

	/** @param interactive whether the errors are shown to the user as well as reported */
	public void setInteractive(boolean interactive) {
		this.interactive = interactive;
	}

	/** Sets what the record merges with an existing one of the same name: its name, its type, its group. */
	public void setFlags(boolean names, boolean types, boolean groups) {
		this.mergeNames = names;
		this.mergeTypes = types;
		this.mergeGroups = groups;
	}

	/** @param append whether, in update mode, the new record goes under the existing one instead of replacing it */
	public void setAppend(boolean append) {
		this.append = append;
	}

	/** @param detect whether the format is found from the file's name (else the default format is taken) */
	public void setDetectFormat(boolean detect) {
		this.detectFormat = detect;
	}

	/** @param validate whether the file is checked to hold data before it is imported */
	public void setValidate(boolean validate) {
		this.validate = validate;
	}

	/** @param newData whether the file's record is added as a new one (else only updated) */
	public void setNewData(boolean newData) {
		this.newData = newData;
	}

	/** @param register whether the import is recorded in the table */
	public void setRegister(boolean register) {
		this.register = register;
	}

	/** @param table the table the import is recorded in */
	public void setTable(ChangeEvent4 table) {
		this.table = table;
	}

	/** @param locked whether the record is marked as not to be changed */
	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	/** @param silent whether the report stays out of the program's log */
	public void setSilent(boolean silent) {
		this.silent = silent;
	}

	/** @param skip whether a file whose record the table already has is left out */
	public void setSkipExisting(boolean skip) {
		this.skipExisting = skip;
	}

	/** @param skip whether a file that the project's folder already holds unchanged is left out */
	public void setSkipDuplicates(Boolean skip) {
		this.skipDuplicates = skip;
	}

	/** @param renamed whether the file was imported before under another name */
	public void setRenamed(boolean renamed) {
		this.renamed = renamed;
	}

	/** @param transform the placement of the file's data in the project */
	public void setTransform(Matrix transform) {
		this.transform = transform != null ? new Matrix(transform) : MatUtil.identity();
	}

	public Matrix getTransform() {
		return new Matrix(transform);
	}

	/**
	 * Runs the import.
	 *
	 * @return whether the file was imported (a file left out as asked counts as done)
	 */
	public boolean run() {
		Report log = getLog();
		ValidatedFile format = getValidatedFile();
		if (format == null)
			return fail("unknown format: " + file);
		try {
			if (validate && !FileProbe.isValid(file.getPath()))
				return fail("no data in " + file);
		} catch (IOException e) {
			return fail("can't read " + file + ": " + e.getMessage());
		}
		Item existing = findRecord();
		if (existing != null && skipExisting && !updateMode) {
			log.add(Severity.INFO, file.getName() + " is imported already: left out");
			return true;
		}
		Path data = file.toPath();
		Folder folder = context != null ? context.getCurrentFolder() : null;
		if (folder != null && folder.getDirectory() != null) {
			Path target = folder.getDirectory().resolve(file.getName());
			try {
				if (Files.isRegularFile(target) && Boolean.TRUE.equals(skipDuplicates)
						&& Files.mismatch(data, target) == -1) {
					log.add(Severity.INFO, file.getName() + " is in the project unchanged: left out");
					return true;
				}
				if (!target.equals(data))
					Files.copy(data, target, StandardCopyOption.REPLACE_EXISTING);
				data = target;
			} catch (IOException e) {
				return fail("can't copy " + file + " into " + folder.getDirectory() + ": " + e.getMessage());
			}
		}
		if (register && table != null)
			record(format, existing, data);
		log.add(Severity.INFO, file.getName() + " imported (" + format.getType().getName() + ")");
		return true;
	}

	private boolean fail(String message) {
		getLog().add(Severity.ERROR, message);
		if (interactive && !java.awt.GraphicsEnvironment.isHeadless())
			javax.swing.SwingUtilities.invokeLater(() -> javax.swing.JOptionPane.showMessageDialog(null, message,
					file.getName(), javax.swing.JOptionPane.ERROR_MESSAGE));
		return false;
	}

	/** @return the record of the file (by its name) in the table's groups, or null */
	private Item findRecord() {
		if (table == null)
			return null;
		for (Object group : table.getChildren())
			if (group instanceof ChangeEvent4)
				for (Object child : ((ChangeEvent4) group).getChildren())
					if (child instanceof Item && file.getName().equalsIgnoreCase(((Item) child).getName()))
						return (Item) child;
		return null;
	}

	private void record(ValidatedFile format, Item existing, Path data) {
		String groupName = format.getType().getName();
		ChangeEvent4 group = null;
		for (Object child : table.getChildren())
			if (child instanceof ChangeEvent4 && groupName.equals(((ChangeEvent4) child).getName()))
				group = (ChangeEvent4) child;
		if (group == null) {
			group = new ChangeEvent4(0L, groupName);
			table.add(group);
			groupCount++;
		}
		Item record = new Item(file.getName());
		record.setData(data);
		ConfigSnapshot placement = new ConfigSnapshot(file.getName());
		placement.setTransform(transform);
		record.setConfigSnapshot(placement);
		record.getAttributes().put("source", file.getPath());
		record.getAttributes().put("format", groupName);
		record.getAttributes().put("renamed", Boolean.toString(renamed));
		record.getAttributes().put("locked", Boolean.toString(locked));
		record.getAttributes().put("merge", mergeNames + "," + mergeTypes + "," + mergeGroups);
		if (existing != null && updateMode) {
			if (append) {
				existing.addChild(record);
			} else {
				existing.setData(data);
				existing.setConfigSnapshot(placement);
				existing.getAttributes().putAll(record.getAttributes());
			}
			recordCount++;
		} else if (newData || existing == null) {
			group.add(record);
			recordCount++;
		}
	}
}
