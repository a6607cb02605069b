package unnamed;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.Date;
import java.util.List;

/**
 * The record of an object of the project, as it is stored: its ids, who made it and when, when
 * it last changed, where it is shown, its comments, link, attached file and specific data.
 */
public class ChangeEvent2 {
	private long id;
	private long groupId;
	private long siteNodeId;
	private String siteNodePath = "";
	private int classId;
	private int creatorId;
	private String creatorName = "";
	private String name = "";
	private Date creationDate = new Date();
	private Date lastModifiedDate;
	private boolean displayedIn3d = true;
	private boolean displayedInTopView = true;
	private boolean displayedInPovView = true;
	private boolean displayedByDefault = true;
	private boolean pickingContributor = true;
	private boolean commentEditingAllowed = true;
	private String comments = "";
	private String hyperlink = "";
	private String attachedFile = "";
	private String specificData = "";
	private String srcLocatorName = "";
	private final PropertyMap properties = new PropertyMap();
	private Project project;

	private ChangeKind kind;
	private Camera2 target;

	/** @return how the object changed, when the record tells of a change; else null */
	public ChangeKind getKind() {
		return kind;
	}

	public void setKind(ChangeKind kind) {
		this.kind = kind;
	}

	/** @return the object of the scene that the record is of, or null */
	public Camera2 getTarget() {
		return target;
	}

	public void setTarget(Camera2 target) {
		this.target = target;
	}

	private ChangeType changeType;

	/** @return what of the object changed, when the record tells of a change; else null */
	public ChangeType getChangeType() {
		return changeType;
	}

	public void setChangeType(ChangeType changeType) {
		this.changeType = changeType;
	}

	/** @return the camera the record is of (the same as {@link #getTarget()}), or null */
	public Camera2 getCamera() {
		return target;
	}

	/** Marks the object as changed now. */
	protected void touch() {
		lastModifiedDate = new Date();
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getGroupId() {
		return groupId;
	}

	public void setGroupId(long groupId) {
		this.groupId = groupId;
		touch();
	}

	public long getSiteNodeId() {
		return siteNodeId;
	}

	public void setSiteNodeId(long siteNodeId) {
		this.siteNodeId = siteNodeId;
	}

	public String getSiteNodePath() {
		return siteNodePath;
	}

	public void setSiteNodePath(String siteNodePath) {
		this.siteNodePath = siteNodePath;
	}

	public int getClassId() {
		return classId;
	}

	public void setClassId(int classId) {
		this.classId = classId;
	}

	public int getCreatorId() {
		return creatorId;
	}

	public String getCreatorName() {
		return creatorName;
	}

	/** Records who made the object. */
	public void setCreator(int creatorId, String creatorName) {
		this.creatorId = creatorId;
		this.creatorName = creatorName == null ? "" : creatorName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name == null ? "" : name;
		touch();
	}

	public Date getCreationDate() {
		return creationDate;
	}

	public void setCreationDate(Date creationDate) {
		this.creationDate = creationDate;
	}

	/** @return when the object last changed, or null when it never did */
	public Date getLastModifiedDate() {
		return lastModifiedDate;
	}

	public void setLastModifiedDate(Date lastModifiedDate) {
		this.lastModifiedDate = lastModifiedDate;
	}

	public boolean isDisplayedIn3d() {
		return displayedIn3d;
	}

	public void setDisplayedIn3d(boolean displayed) {
		displayedIn3d = displayed;
	}

	public boolean isDisplayedInTopView() {
		return displayedInTopView;
	}

	public void setDisplayedInTopView(boolean displayed) {
		displayedInTopView = displayed;
	}

	public boolean isDisplayedInPovView() {
		return displayedInPovView;
	}

	public void setDisplayedInPovView(boolean displayed) {
		displayedInPovView = displayed;
	}

	public boolean isDisplayedByDefault() {
		return displayedByDefault;
	}

	public void setDisplayedByDefault(boolean displayed) {
		displayedByDefault = displayed;
	}

	/** @return whether the object can be picked in the views */
	public boolean isPickingContributor() {
		return pickingContributor;
	}

	public void setPickingContributor(boolean picking) {
		pickingContributor = picking;
	}

	public boolean isCommentEditingAllowed() {
		return commentEditingAllowed;
	}

	public void setCommentEditingAllowed(boolean allowed) {
		commentEditingAllowed = allowed;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments == null ? "" : comments;
		touch();
	}

	public String getHyperlink() {
		return hyperlink;
	}

	public void setHyperlink(String hyperlink) {
		this.hyperlink = hyperlink == null ? "" : hyperlink;
		touch();
	}

	public String getAttachedFile() {
		return attachedFile;
	}

	public void setAttachedFile(String attachedFile) {
		this.attachedFile = attachedFile == null ? "" : attachedFile;
		touch();
	}

	public String getSpecificData() {
		return specificData;
	}

	public void setSpecificData(String specificData) {
		this.specificData = specificData == null ? "" : specificData;
		touch();
	}

	public String getSrcLocatorName() {
		return srcLocatorName;
	}

	public void setSrcLocatorName(String srcLocatorName) {
		this.srcLocatorName = srcLocatorName == null ? "" : srcLocatorName;
		touch();
	}

	/** @return the project the object belongs to, or null */
	public Project getProject() {
		return project;
	}

	public void setProject(Project project) {
		this.project = project;
	}

	/** @return the model the change is of: the project the object belongs to, or null */
	public Project getModel() {
		return project;
	}

	private boolean consumed;

	/** @return whether a listener has dealt with the change already (later ones pass it over) */
	public boolean isConsumed() {
		return consumed;
	}

	/** Marks the change as dealt with. */
	public void consume() {
		consumed = true;
	}

	/** @return the object's free properties */
	public PropertyMap getProperties() {
		return properties;
	}

	@Override
	public String toString() {
		return getName();
	}

	/** the item's extra data */
	private final ExtraDataBuilder metadata = new ExtraDataBuilder();

	/** @return the item's extra data (metadata), written as XML by its {@code toText()} */
	public ExtraDataBuilder getMetadata() {
		return metadata;
	}

	/** @return the name of the group the object is exported in: its kind of object (the columns depend on it) */
	public String getGroupName() {
		return getClass().getSimpleName();
	}

	/** @return the label of the {@code index}th object that has no name */
	public static String defaultLabel(int index) {
		return "Object" + index;
	}

	/** @return whether the object is written into its group's text table (every object is) */
	public boolean isTextExport() {
		return true;
	}

	/** @return whether the object's group has a notes file: when its comments are the user's to edit */
	public boolean isCsvExport() {
		return commentEditingAllowed;
	}

	/** @return the columns of the object's row in its group's table, in order (see {@link #writeDetails}) */
	public List<String> getSortKey() {
		return List.of("id", "name", "creator", "created", "modified", "comments");
	}

	/** @return the object's row in its group's table, tab-separated, in the order of {@link #getSortKey()} */
	protected String detailsRow() {
		return id + "\t" + oneLine(name) + "\t" + oneLine(creatorName) + "\t" + date(creationDate)
				+ "\t" + date(lastModifiedDate) + "\t" + oneLine(comments);
	}

	/** Writes the object's row of its group's table, then a line break. */
	public void writeDetails(BufferedWriter writer) throws IOException {
		writer.write(detailsRow());
		writer.newLine();
	}

	/** Writes the object's name and comments as a line of its group's notes file, when it has comments. */
	public void writeNotes(BufferedWriter writer) throws IOException {
		if (comments == null || comments.isBlank())
			return;
		writer.write(oneLine(name) + "\t" + oneLine(comments));
		writer.newLine();
	}

	/** Writes the object's record (id, group, name) into a binary export; {@code matrix} places its points. */
	public void writeTo(ExportWriter out, measure.Matrix matrix) throws IOException {
		out.writeLong(id);
		out.writeString(getGroupName());
		out.writeString(name);
	}

	private static String date(Date date) {
		return date == null ? "" : new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
	}

	private static String oneLine(String text) {
		return text == null ? "" : text.replaceAll("[\\t\\r\\n]+", " ");
	}
}
