package unnamed;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

/**
 * A document file that the program saves for a project's group (see {@link DocumentSaveDialog}): the file at a
 * path, the table it is recorded in, and what is written in it (id, owner, folder, author, description, status,
 * state, version...). The file is a properties file; {@link #save()} writes it and {@link #reset()} reads it again.
 */
public class DocumentRecord {
	private Path path;
	private final TableKind kind;
	private final Project project;
	private ChangeEvent4 group;
	private String id = "", type = "", owner = "", folder = "", author = "", baseName = "", description = "";
	private long timestamp, version;
	private DocStatus status;
	private ItemState state;
	private Record elements = new Record();

	/**
	 * @param path    the document's file
	 * @param kind    the table the document is recorded in
	 * @param project the project the document belongs to, or null
	 */
	public DocumentRecord(Path path, TableKind kind, Project project) {
		this.path = path;
		this.kind = kind;
		this.project = project;
	}

	/** @return a document for the file at {@code path}, with what the file holds when it exists */
	public static DocumentRecord create(Path path, TableKind kind, Project project) {
		DocumentRecord record = new DocumentRecord(path, kind, project);
		record.reset();
		return record;
	}

	/** Reads the document's file again, dropping the changes not saved; a missing file leaves the record as it is. */
	public void reset() {
		if (!isLoaded())
			return;
		Properties p = new Properties();
		try (Reader in = Files.newBufferedReader(path)) {
			p.load(in);
		} catch (IOException e) {
			Log.logger.error("can't read " + path + ": " + e.getMessage());
			status = DocStatus.ERROR;
			return;
		}
		id = p.getProperty("id", "");
		type = p.getProperty("type", "");
		owner = p.getProperty("owner", "");
		folder = p.getProperty("folder", "");
		author = p.getProperty("author", "");
		baseName = p.getProperty("baseName", "");
		description = p.getProperty("description", "");
		timestamp = Long.parseLong(p.getProperty("timestamp", "0"));
		version = Long.parseLong(p.getProperty("version", "0"));
		String s = p.getProperty("status", "");
		status = s.isEmpty() ? null : DocStatus.valueOf(s);
		String st = p.getProperty("state", "");
		state = st.isEmpty() ? null : ItemState.valueOf(st);
	}

	/** Writes the document's file, one version further; on failure the status is {@link DocStatus#ERROR}. */
	public boolean save() {
		Properties p = new Properties();
		p.setProperty("kind", kind == null ? "" : kind.name());
		p.setProperty("id", id);
		p.setProperty("type", type);
		p.setProperty("owner", owner);
		p.setProperty("folder", folder);
		p.setProperty("author", author);
		p.setProperty("baseName", baseName);
		p.setProperty("description", description);
		p.setProperty("timestamp", Long.toString(timestamp));
		p.setProperty("version", Long.toString(version + 1));
		p.setProperty("status", status == null ? "" : status.name());
		p.setProperty("state", state == null ? "" : state.name());
		try {
			if (path.getParent() != null)
				Files.createDirectories(path.getParent());
			try (Writer out = Files.newBufferedWriter(path)) {
				p.store(out, null);
			}
		} catch (IOException e) {
			Log.logger.error("can't write " + path + ": " + e.getMessage());
			status = DocStatus.ERROR;
			return false;
		}
		version++;
		return true;
	}

	/** @return whether the document's file is on disk */
	public boolean isLoaded() {
		return path != null && Files.isRegularFile(path);
	}

	/**
	 * @param create whether a group named after the document is made when it has none
	 * @return the project group the document is saved for, or null
	 */
	public ChangeEvent4 getProject(boolean create) {
		if (group == null && create)
			group = new ChangeEvent4(0, baseName.isEmpty() ? id : baseName);
		return group;
	}

	public void setProject(ChangeEvent4 group) {
		this.group = group;
	}

	public Path getPath() {
		return path;
	}

	/** @param path the file the document is saved in from now on (see {@link #save()}) */
	public void setPath(Path path) {
		this.path = path;
	}

	/** @return the document's type, as the user named it */
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type == null ? "" : type;
	}

	public TableKind getKind() {
		return kind;
	}

	public Project getOwnerProject() {
		return project;
	}

	/** @return the document's title: its base name, else its id */
	public String getTitle() {
		return baseName.isEmpty() ? id : baseName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description == null ? "" : description;
	}

	public DocStatus getStatus() {
		return status;
	}

	/** @param save whether the file is written at once with the new status */
	public void setStatus(DocStatus status, boolean save) {
		this.status = status;
		if (save)
			save();
	}

	public void setId(String id) {
		this.id = id == null ? "" : id;
	}

	public void setOwner(String owner) {
		this.owner = owner == null ? "" : owner;
	}

	public String getOwner() {
		return owner;
	}

	public void setFolder(String folder) {
		this.folder = folder == null ? "" : folder;
	}

	public void setAuthor(String author) {
		this.author = author == null ? "" : author;
	}

	public String getAuthor() {
		return author;
	}

	public void setBaseName(String baseName) {
		this.baseName = baseName == null ? "" : baseName;
	}

	/** @param timestamp when the document's content was made, in milliseconds */
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public void setElements(Record elements) {
		this.elements = elements == null ? new Record() : elements;
	}

	public Record getElements() {
		return elements;
	}

	public void setState(ItemState state) {
		this.state = state;
	}

	public ItemState getState() {
		return state;
	}

	/** @return how many times the file was saved */
	public long getVersion() {
		return version;
	}
}
