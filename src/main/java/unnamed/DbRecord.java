package unnamed;

import java.nio.file.Path;
import java.util.Date;
import java.util.UUID;

/**
 * A record of a scan as {@link RecordQueries2} stores it: its id and code, label, description and
 * note, how many pictures it counts, when it was made, the data entity it belongs to, its status,
 * and the scan configuration it was made with.
 */
public class DbRecord {

	/** Where a record is in its life. */
	public enum Status {
		/** made here, not stored yet */
		NEW,
		/** stored */
		STORED,
		/** changed since it was stored */
		MODIFIED,
		/** to be deleted */
		DELETED
	}

	/** What a record is made in: the scan configuration. */
	public static class Context {
		private final ItemConfig config;

		public Context(ItemConfig config) {
			this.config = config;
		}

		/** @return the scan configuration, or null */
		public ItemConfig getConfig() {
			return config;
		}
	}

	private final String id;
	private final String code;
	private String label;
	private String description;
	private String note;
	private int count;
	private final Date createdAt = new Date();
	private DataDescriptor owner = new DataDescriptor(0, "");
	private Status status = Status.NEW;
	private Context context = new Context(null);
	private Path path;
	private TilePaths tilePaths;
	private final java.util.List<app.bundle.Cancellable<java.awt.image.BufferedImage>> watchers = new java.util.concurrent.CopyOnWriteArrayList<>();

	/** A record with a new id, and no label. */
	public DbRecord() {
		this((String) null);
	}

	/** A record with a new id, labelled {@code label}. */
	public DbRecord(String label) {
		this.id = UUID.randomUUID().toString();
		this.code = Integer.toHexString(id.hashCode()).toUpperCase();
		this.label = label;
	}

	/** A record of the file {@code path}, labelled with the file's name. */
	public DbRecord(Path path) {
		this(path == null || path.getFileName() == null ? null : path.getFileName().toString());
		this.path = path;
	}

	/** @return the id of the record */
	public String getId() {
		return id;
	}

	/** @return the short code of the record, made from its id */
	public String getCode() {
		return code;
	}

	/** @return the label, or null */
	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
		changed();
	}

	/** @return the description, or null */
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
		changed();
	}

	/** @return the note, or null */
	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
		changed();
	}

	/** @return how many pictures the record counts */
	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
		changed();
	}

	public Date getCreatedAt() {
		return createdAt;
	}

	/** @return the data entity the record belongs to */
	public DataDescriptor getOwner() {
		return owner;
	}

	public void setOwner(DataDescriptor owner) {
		this.owner = owner == null ? new DataDescriptor(0, "") : owner;
		changed();
	}

	public Status getStatus() {
		return status;
	}

	public void setStatus(Status status) {
		this.status = status == null ? Status.NEW : status;
	}

	/** @return what the record is made in */
	public Context getContext() {
		return context;
	}

	/** Sets the scan configuration the record is made with. */
	public void setConfig(ItemConfig config) {
		this.context = new Context(config);
		changed();
	}

	/** @return the file the record was made from, or null */
	public Path getPath() {
		return path;
	}

	/** A stored record that changes counts as modified. */
	private void changed() {
		if (status == Status.STORED)
			status = Status.MODIFIED;
	}

	/** @return the name shown for the record: its label, else its code */
	public String getName() {
		return label(this);
	}

	/** @return the image layers of the scan's tiles, or null */
	public TilePaths getTilePaths() {
		return tilePaths;
	}

	/** Sets the scan's image layers; those attached hear it while they answer true. */
	public void setTilePaths(TilePaths tilePaths) {
		this.tilePaths = tilePaths;
		app.bundle.ImageEvent<java.awt.image.BufferedImage> event = new app.bundle.ImageEvent<>(null, null);
		watchers.removeIf(w -> !w.isActive(event));
	}

	public void attach(app.bundle.Cancellable<java.awt.image.BufferedImage> watcher) {
		watchers.add(watcher);
	}

	public void detach(app.bundle.Cancellable<java.awt.image.BufferedImage> watcher) {
		watchers.remove(watcher);
	}

	/** @return the bytes the held images of the given layers take */
	public long getSize(MetaKey[] keys) {
		return tilePaths == null ? 0 : tilePaths.getSize(keys);
	}

	/** @return the kind of scan: the path of its scan configuration ("" for none) */
	public String getType() {
		ItemConfig config = context.getConfig();
		return config == null || config.getPath() == null ? "" : config.getPath();
	}

	/** @return where the record comes from: its file, or null */
	public Path getOrigin() {
		return path;
	}

	/** @return the label of {@code record}, else its code; "" for none */
	public static String label(DbRecord record) {
		if (record == null)
			return "";
		return record.label != null && !record.label.isEmpty() ? record.label : record.code;
	}

	@Override
	public String toString() {
		return label(this);
	}
}
