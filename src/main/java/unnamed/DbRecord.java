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

		/** The same as {@link #getConfig()}. */
		public ItemConfig getSpec() {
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

	// The record of a scan point (what ScanPoint builds on): named attributes, the scan's state, files,
	// place, look, project and deliverable.

	private final java.util.Map<String, String> attributes = new java.util.LinkedHashMap<>();
	private final java.util.Set<String> pending = new java.util.LinkedHashSet<>();
	/** The scan's state. */
	protected ScanState scanState = ScanState.UNCONVERTED;
	/** Whether the record differs from the record it was copied from. */
	protected boolean stale;
	/** The deliverable being made of the scan, or null. */
	protected RenderResult pendingDeliverable;
	private Path originalPath;
	private Path publishedPath;
	private ScanLevel scanLevel;
	private org.jogamp.vecmath.Matrix4d coordinates;
	private double northAngle;
	private DbRecord linkedLocator;
	private int index;
	private java.awt.Color color;
	private ScanFormat settings;
	private Quality quality;
	private boolean active = true;
	private boolean modified;
	private measure.Locatable location;
	private RenderResult result;
	private Project project;

	/** Takes the values of {@code other} (its label, texts, attributes, state, files, place and look). */
	public void setDelegate(DbRecord other) {
		if (other == null || other == this)
			return;
		label = other.label;
		description = other.description;
		note = other.note;
		count = other.count;
		owner = other.owner;
		status = other.status;
		path = other.path;
		attributes.clear();
		attributes.putAll(other.attributes);
		scanState = other.scanState;
		originalPath = other.originalPath;
		publishedPath = other.publishedPath;
		scanLevel = other.scanLevel;
		coordinates = other.coordinates == null ? null : new org.jogamp.vecmath.Matrix4d(other.coordinates);
		northAngle = other.northAngle;
		linkedLocator = other.linkedLocator;
		index = other.index;
		color = other.color;
		settings = other.settings;
		quality = other.quality;
		active = other.active;
		location = other.location;
		result = other.result;
		project = other.project;
	}

	/**
	 * Takes the place {@code location} as the record's file when something is there.
	 * @param readOnly whether the record is only to be read from it
	 * @return whether there is a file or folder at {@code location}
	 */
	public boolean open(Path location, boolean readOnly) {
		if (location == null || !java.nio.file.Files.exists(location))
			return false;
		path = location;
		return true;
	}

	/** Takes {@code location} as the scan's original file (to be converted), named after it when unnamed. */
	public void load(Path location) {
		originalPath = location;
		if (label == null && location != null && location.getFileName() != null)
			label = FileNames.normalize(location.getFileName()).toString();
	}

	/**
	 * Reads the record's attributes from the properties file beside its file ({@code <file>.properties}),
	 * when there is one.
	 * @param options gets what went wrong; may be null
	 * @return whether the record's file is there (and its attributes, if any, were read)
	 */
	public boolean read(ReadOptions options) {
		Path file = path != null ? path : originalPath;
		if (file == null || !java.nio.file.Files.exists(file)) {
			if (options != null)
				options.add(label(this), String.valueOf(file));
			return false;
		}
		Path sidecar = file.resolveSibling(file.getFileName() + ".properties");
		if (java.nio.file.Files.isRegularFile(sidecar)) {
			java.util.Properties values = new java.util.Properties();
			try (java.io.Reader reader = java.nio.file.Files.newBufferedReader(sidecar)) {
				values.load(reader);
			} catch (java.io.IOException e) {
				if (options != null)
					options.add(label(this), Log.describe(e));
				return false;
			}
			for (String name : values.stringPropertyNames())
				attributes.put(name, values.getProperty(name));
		}
		if (label == null && file.getFileName() != null)
			label = FileNames.normalize(file.getFileName()).toString();
		pending.clear();
		return true;
	}

	/** @return the value of the column {@code key}: the name, comment, locator number, state or attribute */
	public Object getValue(LinkTarget key) {
		if (key == RecordField.NAME)
			return label;
		if (key == RecordField.COMMENT || key == RecordField.COMMENTS)
			return note;
		if (key == LocationField.LOC_ID)
			return Integer.valueOf(index);
		if (key == LocationField.LOC_STATUS)
			return scanState;
		return key == null ? null : attributes.get(key.toString());
	}

	/**
	 * Sets the value of the column {@code key}.
	 * @param notify whether the record counts as changed
	 * @return whether the value was taken
	 */
	public boolean setValue(LinkTarget key, Object value, boolean notify) {
		if (key == null)
			return false;
		String text = value == null ? null : value.toString();
		if (key == RecordField.NAME)
			label = text;
		else if (key == RecordField.COMMENT || key == RecordField.COMMENTS)
			note = text;
		else if (key == LocationField.LOC_ID)
			index = text == null || text.isEmpty() ? 0 : Integer.parseInt(text.trim());
		else
			setAttribute(key.toString(), text, false);
		if (notify)
			setChanged(true);
		return true;
	}

	/** @return the columns of the record */
	public java.util.stream.Stream<LinkTarget> streamAttributes() {
		return java.util.stream.Stream.of(RecordField.NAME, RecordField.COMMENT);
	}

	/** @return the attribute named {@code name}, or null */
	public String getAttribute(String name) {
		return attributes.get(name);
	}

	/**
	 * Sets the attribute named {@code name} (null removes it); it stays pending until {@link #clearPending()}.
	 * @param notify whether the record counts as changed
	 */
	public void setAttribute(String name, String value, boolean notify) {
		if (value == null)
			attributes.remove(name);
		else
			attributes.put(name, value);
		pending.add(name);
		if (notify)
			setChanged(true);
	}

	/** @return the names of the attributes set since the record was read or {@link #clearPending()} */
	public java.util.Set<String> getPendingChanges() {
		return java.util.Collections.unmodifiableSet(pending);
	}

	public void clearPending() {
		pending.clear();
	}

	public ScanState getScanState() {
		return scanState;
	}

	/** @return whether the scan is in one of {@code states} */
	public boolean hasStatus(ScanState... states) {
		for (ScanState state : states)
			if (state == scanState)
				return true;
		return false;
	}

	/** @return whether the scan has a place */
	public boolean isLocated() {
		return location != null;
	}

	/** @return whether the scan is a panorama (a spherical picture) */
	public boolean isSpherical() {
		return settings == ScanFormat.PANO;
	}

	/** @return the scan's file before it was converted: the one loaded, else the record's file */
	public Path getOriginalPath() {
		return originalPath != null ? originalPath : path;
	}

	/** @return where the converted scan is published, or null */
	public Path getPublishedPath() {
		return publishedPath;
	}

	/**
	 * Moves the record to {@code target}: a place named like the scan's file is taken as it is, a folder
	 * gets the file's name added.
	 * @return whether the record was moved
	 */
	public boolean moveTo(Path target) {
		if (target == null)
			return false;
		Path current = publishedPath != null ? publishedPath : getOriginalPath();
		if (current != null && current.getFileName() != null && !current.getFileName().equals(target.getFileName()))
			target = target.resolve(current.getFileName());
		publishedPath = target;
		path = target;
		setChanged(true);
		return true;
	}

	/** @return whether the published scan is there; {@code deep}: and holds something */
	public boolean isAttached(boolean deep) {
		if (publishedPath == null || !java.nio.file.Files.exists(publishedPath))
			return false;
		if (!deep || !java.nio.file.Files.isDirectory(publishedPath))
			return true;
		try (java.util.stream.Stream<Path> content = java.nio.file.Files.list(publishedPath)) {
			return content.findAny().isPresent();
		} catch (java.io.IOException e) {
			return false;
		}
	}

	/**
	 * Gives the record to {@code project} with the image layers {@code tiles} (null drops those of its old
	 * place); {@code log}, when given, records it.
	 */
	public void assign(TilePaths tiles, Project project, ReadOptions log) {
		setTilePaths(tiles);
		this.project = project;
		if (log != null)
			log.add(label(this), String.valueOf(project));
	}

	/** @return the project of the record, else the current one */
	public Project getProject() {
		return project != null ? project : Project.current();
	}

	public ScanLevel getScanLevel() {
		return scanLevel;
	}

	public void setScanLevel(ScanLevel scanLevel) {
		this.scanLevel = scanLevel;
	}

	/** @return the scan's pose */
	public org.jogamp.vecmath.Matrix4d getCoordinates() {
		return coordinates;
	}

	public void setCoordinates(org.jogamp.vecmath.Matrix4d coordinates) {
		this.coordinates = coordinates;
	}

	/** @return the scan's north angle in radians */
	public double getNorthAngle() {
		return northAngle;
	}

	/** @param notify whether the record counts as changed */
	public void setNorthAngle(double radians, boolean notify) {
		northAngle = radians;
		if (notify)
			setChanged(true);
	}

	/** @return the record of the locator the scan is linked to, or null */
	public DbRecord getLinkedLocator() {
		return linkedLocator;
	}

	public void setLinkedLocator(DbRecord locator) {
		linkedLocator = locator;
	}

	/** @return the number of the record's locator */
	public int getIndex() {
		return index;
	}

	/** Sets the number of the record's locator. */
	public void setId(int id) {
		index = id;
	}

	public java.awt.Color getColor() {
		return color;
	}

	public void setColor(java.awt.Color color) {
		this.color = color;
	}

	public ScanFormat getSettings() {
		return settings;
	}

	public void setSettings(ScanFormat settings) {
		this.settings = settings;
	}

	public Quality getQuality() {
		return quality;
	}

	public void setQuality(Quality quality) {
		this.quality = quality;
	}

	/** Fills what is not set yet: level 0, the identity pose, red, UHD images in scan quality. */
	public void initDefaults() {
		if (scanLevel == null)
			scanLevel = new ScanLevel(0, null);
		if (coordinates == null) {
			coordinates = new org.jogamp.vecmath.Matrix4d();
			coordinates.setIdentity();
		}
		if (color == null)
			color = java.awt.Color.RED;
		if (settings == null)
			settings = ScanFormat.UHD;
		if (quality == null)
			quality = Quality.SCAN;
	}

	/** Makes a new record ready to be stored: its defaults filled, and counted as changed. */
	public void prepare() {
		initDefaults();
		setChanged(true);
	}

	public boolean isActive() {
		return active;
	}

	/** Sets whether the record takes part (an inactive one stands for no scan). */
	public void setActive(boolean active) {
		this.active = active;
	}

	public boolean isChanged() {
		return modified;
	}

	public void setChanged(boolean changed) {
		modified = changed;
		if (changed)
			changed();
	}

	/** @return whether a deliverable was made of the scan */
	public boolean isDelivered() {
		return result != null && result.isSuccess() && result.toPath() != null;
	}

	public RenderResult getResult() {
		return result;
	}

	public void setResult(RenderResult result) {
		this.result = result;
	}

	/** @return the folder of the scan's original file, or null */
	public Path getSourceDir() {
		Path source = getOriginalPath();
		return source == null ? null : source.toAbsolutePath().getParent();
	}

	/** @return the file a deliverable is made from: the published scan, else the original ("" for none) */
	public String getOutput() {
		Path output = publishedPath != null ? publishedPath : getOriginalPath();
		return output == null ? "" : output.toString();
	}

	/** @return the folder deliverables of the scan go to: that of the published scan, else of the original */
	public Path getFolder() {
		Path folder = publishedPath != null ? publishedPath.toAbsolutePath().getParent() : getSourceDir();
		return folder != null ? folder : AppPaths.EMPTY.toAbsolutePath();
	}

	/** @return whether the scan's place was picked by hand on a picture */
	public boolean isHandPicked() {
		return false;
	}

	public measure.Locatable getLocation() {
		return location;
	}

	/**
	 * Places the scan at {@code locatable} (null: no place); the pose takes its coordinates.
	 * @return whether the place changed
	 */
	public boolean setLocation(measure.Locatable locatable) {
		if (java.util.Objects.equals(location, locatable))
			return false;
		location = locatable;
		if (locatable != null) {
			initDefaults();
			coordinates.setTranslation(new org.jogamp.vecmath.Vector3d(locatable.getX(), locatable.getY(),
					locatable.getZ()));
		}
		return true;
	}

	/** @param autoLink whether the place may link the scan (the base record only places it) */
	public boolean setLocation(measure.Locatable locatable, boolean autoLink) {
		return setLocation(locatable);
	}

	/** @return whether the record differs from the record it was copied from (the base record is none) */
	public boolean refreshStale() {
		return stale;
	}

	/** @return whether the record holds the same values as {@code other} */
	public boolean isOutdated(DbRecord other) {
		return other != null && java.util.Objects.equals(label, other.label)
				&& java.util.Objects.equals(note, other.note) && attributes.equals(other.attributes)
				&& scanState == other.scanState && java.util.Objects.equals(originalPath, other.originalPath)
				&& java.util.Objects.equals(publishedPath, other.publishedPath)
				&& java.util.Objects.equals(location, other.location) && java.util.Objects.equals(color, other.color)
				&& northAngle == other.northAngle && index == other.index && settings == other.settings;
	}

	@Override
	public String toString() {
		return label(this);
	}

	/** The same as {@link #getCoordinates()}: the scan's pose. */
	public org.jogamp.vecmath.Matrix4d getTransform() {
		return coordinates;
	}

	/** The same as {@link #getContext()}. */
	public Context getDescriptor() {
		return getContext();
	}

	/** @return the name of the record's file, else its name */
	public String getFileName() {
		return path != null && path.getFileName() != null ? path.getFileName().toString() : getName();
	}

	/** @return the value of the attribute {@code key}, or null */
	public String get(String key) {
		return attributes.get(key);
	}

	/** @return whether the record's tiles have the image layer {@code key} */
	public boolean has(MetaKey key) {
		return tilePaths != null && tilePaths.getLayer(key) != null;
	}

	/** @return whether the attribute named after {@code key} is set to true */
	public boolean isSet(MetaKey key) {
		return Boolean.parseBoolean(attributes.get(key.name()));
	}
}
