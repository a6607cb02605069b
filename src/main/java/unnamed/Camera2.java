package unnamed;

import geometry.Matrix4;

/**
 * An object of a scene document, drawn as a curve: it belongs to the application and document
 * it was made for.
 */
public class Camera2 extends CurveResource {
	private Application application;
	private Document2 document;

	public Camera2() {
		super(null);
		dateCreationTime = new java.util.Date();
	}

	public Camera2(String name) {
		super(name);
		dateCreationTime = new java.util.Date();
	}

	Camera2(Application application, Document2 document) {
		this();
		initialize(application, document);
	}

	/** Sets the application and document the object belongs to. */
	void initialize(Application application, Document2 document) {
		this.application = application;
		this.document = document;
	}

	/** @return the transform that {@code properties} give the object ({@link #computeTransform(PropertyMap)}) */
	public Matrix4 matrixFor(PropertyMap properties) {
		return computeTransform(properties);
	}

	Application getApplication() {
		return application;
	}

	public Document2 getDocument() {
		return document;
	}

	// ==== the record of the object ====

	private long groupId;
	private int type;
	private String srcLocatorName;
	private String creatorId;
	private String creatorName;
	private java.util.Date dateCreationTime;
	private java.util.Date dateLastModifiedTime;
	private String comments;
	private String hyperlink;
	private String specificData;
	private String attachedFile;
	private String siteNodePath;
	private String metadata;
	private String classId;
	private boolean displayedIn3D;
	private boolean displayedInTopView;
	private boolean displayedInPovView;
	private boolean displayedByDefault;
	private boolean pickingContributorFlag;
	private boolean allowCommentEditing;
	private boolean active;

	/** @return the id of the group the object is in */
	public long getGroupId() {
		return groupId;
	}

	public void setGroupId(long groupId) {
		this.groupId = groupId;
	}

	/** @return the kind of the object, as its packet type numbers it */
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/** @return the name of the locator of the source the object was read from */
	public String getSrcLocatorName() {
		return srcLocatorName;
	}

	public void setSrcLocatorName(String srcLocatorName) {
		this.srcLocatorName = srcLocatorName;
	}

	/** @return the id of who made the object */
	public String getCreatorId() {
		return creatorId;
	}

	public void setCreatorId(String creatorId) {
		this.creatorId = creatorId;
	}

	/** @return the name of who made the object */
	public String getCreatorName() {
		return creatorName;
	}

	public void setCreatorName(String creatorName) {
		this.creatorName = creatorName;
	}

	/** @return when the object was made */
	public java.util.Date getDateCreationTime() {
		return dateCreationTime;
	}

	public void setDateCreationTime(java.util.Date dateCreationTime) {
		this.dateCreationTime = dateCreationTime;
	}

	/** @return when the object was last changed, or null */
	public java.util.Date getDateLastModifiedTime() {
		return dateLastModifiedTime;
	}

	public void setDateLastModifiedTime(java.util.Date dateLastModifiedTime) {
		this.dateLastModifiedTime = dateLastModifiedTime;
	}

	/** @return the comments on the object */
	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	/** @return the link the object leads to */
	public String getHyperlink() {
		return hyperlink;
	}

	public void setHyperlink(String hyperlink) {
		this.hyperlink = hyperlink;
	}

	/** @return the data of the object's kind */
	public String getSpecificData() {
		return specificData;
	}

	public void setSpecificData(String specificData) {
		this.specificData = specificData;
	}

	/** @return the file attached to the object */
	public String getAttachedFile() {
		return attachedFile;
	}

	public void setAttachedFile(String attachedFile) {
		this.attachedFile = attachedFile;
	}

	/** @return the path of the object's node on its site */
	public String getSiteNodePath() {
		return siteNodePath;
	}

	public void setSiteNodePath(String siteNodePath) {
		this.siteNodePath = siteNodePath;
	}

	/** @return the metadata of the object */
	public String getMetadata() {
		return metadata;
	}

	public void setMetadata(String metadata) {
		this.metadata = metadata;
	}

	/** @return the id of the class of the object */
	public String getClassId() {
		return classId;
	}

	public void setClassId(String classId) {
		this.classId = classId;
	}

	/** @return whether the object is shown in the 3D view */
	public boolean isDisplayedIn3D() {
		return displayedIn3D;
	}

	public void setDisplayedIn3D(boolean displayedIn3D) {
		this.displayedIn3D = displayedIn3D;
	}

	/** Shows the object in the 3D view. */
	public void setDisplayOn() {
		setDisplayedIn3D(true);
	}

	/** Hides the object in the 3D view. */
	public void setDisplayOff() {
		setDisplayedIn3D(false);
	}

	/** @return whether the object is shown in the top view */
	public boolean isDisplayedInTopView() {
		return displayedInTopView;
	}

	public void setDisplayedInTopView(boolean displayedInTopView) {
		this.displayedInTopView = displayedInTopView;
	}

	/** @return whether the object is shown in the point-of-view view */
	public boolean isDisplayedInPovView() {
		return displayedInPovView;
	}

	public void setDisplayedInPovView(boolean displayedInPovView) {
		this.displayedInPovView = displayedInPovView;
	}

	/** @return whether the object is shown when a view opens */
	public boolean isDisplayedByDefault() {
		return displayedByDefault;
	}

	public void setDisplayedByDefault(boolean displayedByDefault) {
		this.displayedByDefault = displayedByDefault;
	}

	/** @return whether the object is taken into account when picking */
	public boolean isPickingContributorFlag() {
		return pickingContributorFlag;
	}

	public void setPickingContributorFlag(boolean pickingContributorFlag) {
		this.pickingContributorFlag = pickingContributorFlag;
	}

	/** @return whether the comments of the object can be edited */
	public boolean isAllowCommentEditing() {
		return allowCommentEditing;
	}

	public void setAllowCommentEditing(boolean allowCommentEditing) {
		this.allowCommentEditing = allowCommentEditing;
	}

	/** @return whether the object is in use */
	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	/** @return the locator the object comes from, or null when it has none */
	public String getSource() {
		return srcLocatorName == null || srcLocatorName.isEmpty() ? null : srcLocatorName;
	}

	/**
	 * @param withSource whether to name the locator the object comes from
	 * @return the label of the object (its name when it has no label), followed by its locator in brackets
	 */
	public String describe(boolean withSource) {
		String text = getLabel() != null && !getLabel().isEmpty() ? getLabel() : String.valueOf(getName());
		return withSource && getSource() != null ? text + " (" + getSource() + ")" : text;
	}

	// ==== the notes placed on the object (edited in an ItemEditorDialog) ====

	private final java.util.List<Annotation> annotations = new java.util.ArrayList<>();
	private int userDefinedCount;
	private int selectedAnnotation = -1;

	/** @return the notes placed on the object, in order (not to be changed through this list) */
	public java.util.List<Annotation> getAnnotations() {
		return java.util.Collections.unmodifiableList(annotations);
	}

	public int getAnnotationCount() {
		return annotations.size();
	}

	public Annotation getAnnotation(int index) {
		return annotations.get(index);
	}

	public void setAnnotation(int index, Annotation annotation) {
		annotations.set(index, annotation);
	}

	public void addAnnotation(Annotation annotation) {
		annotations.add(annotation);
	}

	/** @return whether the user may add, change and remove notes of the object (as its comments) */
	public boolean isEditingAllowed() {
		return allowCommentEditing;
	}

	/**
	 * @param index the row of a note in the editor's table; rows past the stored notes are new ones of the user
	 * @return how that note may be edited: {@link EditAccess#HIDDEN} for no row
	 */
	public EditAccess getEditAccess(int index) {
		if (index < 0)
			return EditAccess.HIDDEN;
		if (!isEditingAllowed())
			return EditAccess.READ_ONLY;
		return index >= annotations.size() || annotations.get(index).isEditable() ? EditAccess.ENABLED
				: EditAccess.READ_ONLY;
	}

	/** Sets how many of the notes the user made ({@link ElementKind#USER_DEFINED}). */
	public void setUserDefinedCount(int userDefinedCount) {
		this.userDefinedCount = userDefinedCount;
	}

	/** @return the index of the note selected in the editor's table when it was last closed, or -1 */
	public int getTableState() {
		return selectedAnnotation;
	}

	/**
	 * Keeps the index of the note selected in the editor's table.
	 * @param modify whether the object counts as modified by it
	 */
	public void setSelection(int index, boolean modify) {
		selectedAnnotation = index;
		if (modify)
			setModified(true);
	}

	private volatile int modeId = -1;

	/** @return the item creation mode the view is in, or -1 for none */
	public int getModeId() {
		return modeId;
	}

	/** @param modeId the item creation mode the view is in from now on */
	public void setModeId(int modeId) {
		this.modeId = modeId;
	}

	private BoundResource owner;
	private boolean shapeChanged;

	/** @return the resource the object belongs to, or null */
	public BoundResource getOwner() {
		return owner;
	}

	void setOwner(BoundResource owner) {
		this.owner = owner;
	}

	/** @return the named attribute of the object as text, or null when it has none */
	public String getAttribute(String name) {
		Object value = getProperty(name);
		return value != null ? value.toString() : null;
	}

	/**
	 * @param changed whether the object's shape is to be computed again
	 * @param notify whether its listeners are told now
	 */
	public void setShapeChanged(boolean changed, boolean notify) {
		shapeChanged = changed;
		if (notify)
			fireChange(ChangeKind.RECALCULATE_SHAPE, false);
	}

	public boolean isShapeChanged() {
		return shapeChanged;
	}

	private transient volatile ViewModel view;

	/**
	 * @param anchor the point asked for: {@link Anchor#CENTER}, the camera's centre
	 * @return the camera's centre: where its matrix puts it
	 */
	public org.jogamp.vecmath.Point3f getPoint(int anchor) {
		if (anchor != Anchor.CENTER)
			throw new IllegalArgumentException("anchor " + anchor);
		Matrix4 m = getMatrix();
		return new org.jogamp.vecmath.Point3f((float) m.m03, (float) m.m13, (float) m.m23);
	}

	/** @return the view the camera is shown in, or null */
	public ViewModel getView() {
		return view;
	}

	public void setView(ViewModel view) {
		this.view = view;
	}
}
