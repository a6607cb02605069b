package unnamed;

import java.awt.Color;
import java.awt.Graphics2D;
import java.io.DataInputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Stream;

import geometry.Vector3;
import javafx.util.Pair;
import measure.Angle;
import measure.Matrix;
import measure.Position2;
import measure.Range;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.ImageComponent2D;
import org.jogamp.java3d.Transform3D;
import org.jogamp.java3d.TransformGroup;
import org.jogamp.java3d.utils.geometry.Text2D;
import org.jogamp.vecmath.Color3f;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Vector3d;

/**
 * An element of a structure: its type and group, its description, the state its processing is
 * in, the axis it is turned about, the flags it has reached, whether hulls and an image were made
 * for it, how often it is counted, and the changes not yet shown. Its data is valid until it is
 * invalidated; it is then read anew.
 */
public class ElementData extends ChangeEvent2 {
	private String type = "";
	private String group = "";
	private String description = "";
	private String state = "";
	private Vector3 axis = new Vector3(0.0, 0.0, 1.0);
	private int flags;
	private boolean hulls;
	private boolean image;
	private int count;
	private boolean excluded;
	private boolean paired;
	private boolean valid = true;
	private Date timestamp;
	private final Set<ChangeType> pendingChanges = EnumSet.noneOf(ChangeType.class);

	/** @return the kind of element */
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type == null ? "" : type;
	}

	/** @return the group the element belongs to */
	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group == null ? "" : group;
	}

	/** @return the property {@code key} of the element, or null */
	public Object getProperty(String key) {
		return getProperties().get(key);
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description == null ? "" : description;
	}

	/** @return the name of the state the element's processing is in */
	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state == null ? "" : state;
	}

	/** @return the axis the element is turned about, a unit vector */
	public Vector3 getAxis() {
		return axis;
	}

	/** Sets the axis the element is turned about (made a unit vector). */
	public void setAxis(Vector3 axis) {
		Vector3 v = new Vector3(axis);
		if (v.length() > 0)
			v.normalize();
		this.axis = v;
	}

	/** @return whether the element has reached {@code flag} (a flag number 0..31) */
	public boolean hasFlag(byte flag) {
		return (flags & (1 << flag)) != 0;
	}

	/** Marks {@code flag} (a flag number 0..31) as reached or not. */
	public void setFlag(byte flag, boolean reached) {
		if (reached)
			flags |= 1 << flag;
		else
			flags &= ~(1 << flag);
	}

	/** @return whether hulls were made for the element */
	public boolean hasHulls() {
		return hulls;
	}

	public void setHulls(boolean hulls) {
		this.hulls = hulls;
	}

	/** @return whether an image was made for the element */
	public boolean hasImage() {
		return image;
	}

	public void setImage(boolean image) {
		this.image = image;
	}

	/** @return how often the element is counted */
	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	/** @return whether the element is left out of processing */
	public boolean isExcluded() {
		return excluded;
	}

	public void setExcluded(boolean excluded) {
		this.excluded = excluded;
	}

	/** @return whether the element is paired with a partner */
	public boolean isPaired() {
		return paired;
	}

	public void setPaired(boolean paired) {
		this.paired = paired;
	}

	/**
	 * Takes over processing settings.
	 * @param settings the settings, put into the element's properties
	 * @param apply whether they are taken over; the element is then to be shown anew
	 */
	public void applySettings(PropertyMap settings, boolean apply) {
		if (!apply || settings == null)
			return;
		getProperties().putAll(settings);
		touch();
		pendingChanges.add(ChangeType.SPECIFIC_DATA_MODIFIED);
	}

	/** @return whether the element's data is to be read anew */
	public boolean needsReload() {
		return !valid;
	}

	/** @return whether changes of the element are not shown yet */
	public boolean needsRefresh() {
		return !pendingChanges.isEmpty();
	}

	/** Marks the element's data as no longer valid. */
	public void invalidate() {
		valid = false;
	}

	public void setValid(boolean valid) {
		this.valid = valid;
	}

	/** Records {@code change} as not yet shown, or as shown. */
	public void setChanged(ChangeType change, boolean pending) {
		if (pending)
			pendingChanges.add(change);
		else
			pendingChanges.remove(change);
	}

	/** @return when the element was last processed, or null */
	public Date getTimestamp() {
		return timestamp;
	}

	/**
	 * @param timestamp when the element was processed
	 * @param modified whether this counts as a change of the element
	 */
	public void setTimestamp(Date timestamp, boolean modified) {
		this.timestamp = timestamp;
		if (modified)
			setLastModifiedDate(timestamp);
	}

	private String sizeSuffix = "";
	private Vector3 dimensions;
	private ElementData parent;
	private int stateCode = -1;
	private int modeCode = -1;
	private final java.util.Map<Integer, Integer> levelStates = new java.util.HashMap<>();
	private final java.util.Map<String, String> referenceNames = new java.util.HashMap<>();

	/** The same as {@link #getProperty(String)}. */
	public Object getAttribute(String key) {
		return getProperty(key);
	}

	/** @return the value under {@code key} as text (numbers to three decimals), "" when there is none */
	public String formatValue(String key) {
		Object value = getProperty(key);
		if (value == null)
			return "";
		if (value instanceof Double || value instanceof Float)
			return String.format("%.3f", ((Number) value).doubleValue());
		return value.toString();
	}

	/** @return the check result under {@code key}: 1 passed, 0 failed, -1 not checked */
	public int getStatus(String key) {
		Object value = getProperty(key);
		if (value instanceof Boolean)
			return (Boolean) value ? 1 : 0;
		return value instanceof Number ? ((Number) value).intValue() : -1;
	}

	/** @return the flag under {@code key}: 1 set, 0 not set, -1 unknown */
	public int getFlagCode(String key) {
		Object value = getProperty(key);
		return value instanceof Boolean ? ((Boolean) value ? 1 : 0) : -1;
	}

	/** @return the size class the element's value names end in */
	public String getSizeSuffix() {
		return sizeSuffix;
	}

	public void setSizeSuffix(String sizeSuffix) {
		this.sizeSuffix = sizeSuffix == null ? "" : sizeSuffix;
	}

	/** @return the element's extent along x, y and z, or null */
	public Vector3 getDimensions() {
		return dimensions;
	}

	public void setDimensions(Vector3 dimensions) {
		this.dimensions = dimensions;
	}

	/** @return the path of the element in the site tree */
	public String getPath() {
		return getSiteNodePath();
	}

	/** @return the name of the file attached to the element without folder and extension, "" for none */
	public String getBaseName() {
		return getAttachedFile() == null ? "" : org.apache.commons.io.FilenameUtils.getBaseName(getAttachedFile());
	}

	/** @return the name of the element the value {@code key} refers to, "" for none */
	public String getNameFor(String key) {
		return referenceNames.getOrDefault(key, "");
	}

	public void setNameFor(String key, String name) {
		referenceNames.put(key, name);
	}

	/** @return the element that holds this one, or null */
	public ElementData getParent() {
		return parent;
	}

	public void setParent(ElementData parent) {
		this.parent = parent;
	}

	/** @return whether the processing is running for the element: 1 yes, 0 no, -1 unknown */
	public int getStateCode() {
		return stateCode;
	}

	public void setStateCode(int stateCode) {
		this.stateCode = stateCode;
	}

	/** @return how the processing ended: 1 with warnings, 0 with errors, -1 unknown */
	public int getModeCode() {
		return modeCode;
	}

	public void setModeCode(int modeCode) {
		this.modeCode = modeCode;
	}

	/** @return the check result at detail level {@code level}: 1 passed, 0 failed, -1 not checked */
	public int getLevelState(int level) {
		return levelStates.getOrDefault(level, -1);
	}

	public void setLevelState(int level, int state) {
		levelStates.put(level, state);
	}

	/** @return whether the element was checked at detail level {@code level} */
	public boolean supportsLevel(int level) {
		return levelStates.containsKey(level);
	}

	/** @return the element's classification: its type, and its group when it has one */
	public String getSummary() {
		return group.isEmpty() ? type : type + " / " + group;
	}

	// ---- The element as placed in the scene: its outline, frames and size, how it is drawn, picked,
	// dragged, stored and described. ----

	private static final List<ElementData> PLACED = new CopyOnWriteArrayList<>();

	/** The corners of the element's outline, in the scene, in turn. */
	protected List<Position2> polygon = new ArrayList<>();
	/** The frame the element is placed on (its base, a reference plane), or null. */
	protected Conversions referenceFrame;
	/** The element's own frame (centred on it, z its normal), or null until its outline is built. */
	protected Conversions frame;
	/** The element's size: width (along its frame's x), height (along y), thickness and depth (along z). */
	protected double width;
	protected double height;
	protected double thickness;
	protected double depth;
	/** Whether the element's outline was placed (by the user or aligned), not only read from its source. */
	protected boolean placed;
	/** The count of edits of the element, and that count when it was last read, aligned or committed. */
	protected int currentState;
	protected int baseState;
	/** How near (metres) the pointer must come to the element to pick it. */
	protected float pickRadius;
	/** The element's names, its first one shown. */
	protected List<String> names = new ArrayList<>();
	/** The element's record as read from its source ({@link #loadFromSource}), or null. */
	protected Map<Object, Object> sourceData;
	/** The geometry measured for the element that came with its source, or null. */
	protected Map<Object, Object> geometryData;

	private App app;
	private int status;
	private boolean locked;
	private boolean active;
	private boolean filled = true;
	private boolean outlined = true;
	private int displayMode;
	private int selectedIndex = -1;
	private int hoverIndex = -1;
	private int selectionCount;
	private Color color = Color.lightGray;
	private Appearance appearance;
	private Mesh bounds;
	private Condition lastView;
	private ImageInfo imageInfo;
	private final List<ImageComponent2D> textures = new ArrayList<>();
	private final Map<String, String> tags = new HashMap<>();

	public ElementData() {
	}

	/** An element of {@code project}, set up ({@link #setup}). */
	public ElementData(App app, Project project) {
		setup(app, project);
	}

	/** Takes the element into {@code project} and places it in the scene (it can then be found as a partner). */
	public void setup(App app, Project project) {
		this.app = app;
		setProject(project);
		if (!PLACED.contains(this))
			PLACED.add(this);
	}

	/** @return the elements set up in the scene, in the order they came */
	public static List<ElementData> getPlacedElements() {
		return PLACED;
	}

	/** Takes the element out of the scene. */
	public void dispose() {
		PLACED.remove(this);
	}

	/** Renames the element (its first name too); with {@code notify}, the views show the change. */
	public void setName(String name, boolean notify) {
		setName(name);
		if (names.isEmpty())
			names.add(getName());
		else
			names.set(0, getName());
		if (notify)
			notifyChanged();
	}

	/**
	 * Reads the element's record from its source, its specific data ({@code key=value} a line): into
	 * {@link #sourceData}, or null when there is none. A line without '=' is reported to {@code options}.
	 */
	public void loadFromSource(ReadOptions options) {
		String text = getSpecificData();
		if (text == null || text.isBlank()) {
			sourceData = null;
			return;
		}
		Map<Object, Object> data = new LinkedHashMap<>();
		for (String line : text.split("\\r?\\n")) {
			if (line.isBlank())
				continue;
			int at = line.indexOf('=');
			if (at < 0) {
				if (options != null)
					options.add(getName(), line);
				continue;
			}
			data.put(line.substring(0, at).trim(), line.substring(at + 1).trim());
		}
		sourceData = data;
	}

	/** @return whether measured geometry came with the element */
	public boolean hasGeometryData() {
		return geometryData != null && !geometryData.isEmpty();
	}

	public void setGeometryData(Map<Object, Object> geometryData) {
		this.geometryData = geometryData;
	}

	/** Recomputes what follows from the element's measured corners: its shape is recalculated. */
	public void updateCorners() {
		setChanged(ChangeType.RECALCULATE_SHAPE, true);
	}

	/** @return what the views show of the element: its kind and size, and where it lies on its base */
	public PropertyMap buildRenderInfo() {
		PropertyMap info = new PropertyMap();
		fillRenderInfo(info, -1, getType(), referenceFrame, width, height, frame, getProject());
		return info;
	}

	/**
	 * Puts what the views show of an element into {@code info}: its kind, width and height, and, with both
	 * frames, the height of its centre above the reference plane and the angle between their normals (radians).
	 * With a {@code number} of 0 or more, the keys end in it.
	 */
	public static void fillRenderInfo(PropertyMap info, int number, String kind, Conversions reference, double width,
			double height, Conversions frame, Project project) {
		String end = number >= 0 ? "." + number : "";
		info.put("kind" + end, kind == null ? "" : kind);
		info.put("width" + end, width);
		info.put("height" + end, height);
		if (reference != null && frame != null) {
			measure.Angle centre = frame.getOrigin();
			info.put("elevation" + end, reference.signedDistance(centre.x, centre.y, centre.z));
			info.put("tilt" + end, reference.normal().angle(frame.normal()));
		}
		if (project != null)
			info.put("project" + end, project.toString());
	}

	public Conversions getReferenceFrame() {
		return referenceFrame;
	}

	public void setReferenceFrame(Conversions referenceFrame) {
		this.referenceFrame = referenceFrame;
	}

	/** @return frame 0, the one the element is placed on, or frame 1, its own; null for others */
	public Conversions getFrame(int which) {
		return which == 0 ? referenceFrame : which == 1 ? frame : null;
	}

	/** @return the frame the element is placed on and aligned to */
	public Conversions getBaseFrame() {
		return referenceFrame;
	}

	public double getSizeX() {
		return width;
	}

	public double getSizeY() {
		return height;
	}

	/** Sets the element's size. */
	public void setSize(double width, double height, double thickness) {
		this.width = width;
		this.height = height;
		this.thickness = thickness;
	}

	/** @return the element's state: its checks' result ({@link #findCornerIndex}): 1 passed, 0 failed, -1 not checked */
	public int computeState() {
		return findCornerIndex();
	}

	/** @return the element's review status: 1 accepted (its measured geometry follows its edits), 0 not reviewed */
	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * Places the element's outline as the rectangle of {@code targetWidth} x {@code targetHeight} centred on the
	 * origin of {@code target}.
	 */
	public void alignCorners(Conversions target, double targetWidth, double targetHeight) {
		if (target == null)
			return;
		polygon = new ArrayList<>(target.corners(0.0, 0.0, 0.0, targetWidth, targetHeight));
		rebuildOutline();
		currentState = baseState;
		placed = true;
		markChanged(true);
	}

	/** @return the corners the element is to be placed on: its outline's */
	public List<Position2> getCornerPoints() {
		return polygon;
	}

	public List<Position2> getPolygon() {
		return polygon;
	}

	/** @return whether the element is locked against edits */
	public boolean isLocked() {
		return locked;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	/** @return whether the element can be edited in the view: when it is not locked */
	public boolean isEditable(Settings3 settings, Condition condition) {
		return !isLocked();
	}

	/**
	 * Drags the element (its selected corner, or all of it) from where the drag began to the pointer at (x, y),
	 * in the plane of its frame.
	 *
	 * @return whether it moved
	 */
	public boolean applyDrag(Settings3 settings, Condition condition, DragStart start, int x, int y, Angle point,
			boolean constrained, DbRecord record) {
		if (!isEditable(settings, condition) || start == null)
			return false;
		DragProjection projection = new DragProjection(condition, new Range(x, y), new Range(start.startX, start.startY),
				getProject());
		Conversions dragFrame = frame != null ? frame : new Conversions();
		boolean moved = dragTo(settings, dragFrame, projection.currentPoint(), projection.startPoint(), constrained);
		if (moved) {
			notifyChanged();
			rebuildOutline();
		}
		return moved;
	}

	/**
	 * Moves the selected corner (all corners when none is selected) by the drag from {@code origin} to
	 * {@code current}, taken in the plane of {@code dragFrame}; with {@code snap}, the move is rounded to whole
	 * centimetres.
	 *
	 * @return whether a corner moved
	 */
	public boolean dragTo(Settings3 settings, Conversions dragFrame, Angle current, Angle origin, boolean snap) {
		if (polygon == null || polygon.isEmpty() || dragFrame == null || current == null || origin == null)
			return false;
		Angle a = dragFrame.toLocal(origin);
		Angle b = dragFrame.toLocal(current);
		double dx = b.x - a.x, dy = b.y - a.y;
		if (snap) {
			dx = Math.round(dx * 100.0) / 100.0;
			dy = Math.round(dy * 100.0) / 100.0;
		}
		if (dx == 0.0 && dy == 0.0)
			return false;
		geometry.Vector3 move = dragFrame.transformVector(dx, dy, 0.0);
		for (int i = 0; i < polygon.size(); i++)
			if (selectedIndex < 0 || selectedIndex == i)
				polygon.get(i).add(move);
		markChanged(true);
		return true;
	}

	/** Tells that the element changed: its shape is recalculated and the views are shown again. */
	public void notifyChanged() {
		touch();
		setChanged(ChangeType.RECALCULATE_SHAPE, true);
		if (app != null)
			app.notifyChanged();
	}

	/** @return the distance between the element's layers: its thickness */
	public double getOffset() {
		return thickness;
	}

	/** @return the {@code index}th corner of the outline */
	public Position2 point(int index) {
		return polygon.get(index);
	}

	/** Builds the outline anew after its corners changed: its box is computed again when asked for. */
	public void rebuildOutline() {
		bounds = null;
		setChanged(ChangeType.RECALCULATE_SHAPE, true);
	}

	/** Computes the box around the outline. */
	public void updateBounds() {
		bounds = Bounds.of(polygon);
	}

	/** Counts an edit of the element ({@code modified}), or takes the element as unedited. */
	public void markChanged(boolean modified) {
		if (modified) {
			currentState++;
			touch();
		} else
			baseState = currentState;
	}

	/** @return whether the element was edited since it was read, aligned or committed */
	public boolean isModified() {
		return currentState != baseState;
	}

	/** Adds the element's shapes to the 3D scene {@code group}: the base element has its label only. */
	public void addToScene(BranchGroup group, Condition condition, RenderContext context) {
		addLabels(group, condition);
	}

	/** Adds the element's label (its name) at the centre of its frame to the 3D scene {@code group}. */
	public void addLabels(BranchGroup group, Condition condition) {
		String label = labelFor(condition == null ? null : condition.getView());
		Conversions at = frame != null ? frame : referenceFrame;
		if (group == null || at == null || label == null || label.isEmpty())
			return;
		Transform3D place = new Transform3D();
		place.setTranslation(new Vector3d(at.getOrigin()));
		TransformGroup holder = new TransformGroup(place);
		holder.addChild(new Text2D(label, new Color3f(1.0F, 1.0F, 1.0F), "SansSerif", 24, java.awt.Font.PLAIN));
		group.addChild(holder);
	}

	/** @return the label of the element in {@code view}: its name */
	public String labelFor(RenderContext view) {
		return getName();
	}

	public boolean isFilled() {
		return filled;
	}

	public void setFilled(boolean filled) {
		this.filled = filled;
	}

	public boolean isOutlined() {
		return outlined;
	}

	public void setOutlined(boolean outlined) {
		this.outlined = outlined;
	}

	/** @return the look of the element's faces in the 3D scene, or null for its plain colour */
	public Appearance getAppearance() {
		return appearance;
	}

	public void setAppearance(Appearance appearance) {
		this.appearance = appearance;
	}

	/** @return the colour the element is drawn in; the selection's colour when {@code selected} and it is active */
	public Color getStyle(boolean selected) {
		return selected && isActive() ? colorOf(HighlightRole.SELECTED) : color;
	}

	public void setColor(Color color) {
		this.color = color == null ? Color.lightGray : color;
	}

	/** @return how the element is drawn: 0 plain, else dimmed */
	public int getDisplayMode() {
		return displayMode;
	}

	public void setDisplayMode(int displayMode) {
		this.displayMode = displayMode;
	}

	/** @return the selected corner, -1 for none */
	public int getSelectedIndex() {
		return selectedIndex;
	}

	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	/** @return the corner the pointer is over, -1 for none */
	public int getHoverIndex() {
		return hoverIndex;
	}

	public void setHoverIndex(int hoverIndex) {
		this.hoverIndex = hoverIndex;
	}

	/** @return how many elements are selected with this one */
	public int getSelectionCount() {
		return selectionCount;
	}

	public void setSelectionCount(int selectionCount) {
		this.selectionCount = selectionCount;
	}

	/** @return whether the element is the one being edited */
	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	/** Draws the element's outline into the view {@code condition} shows (which its points are then picked in). */
	public void paintBase(Condition condition, Graphics2D graphics) {
		lastView = condition;
		List<Angle> points = projectPoints(polygon);
		int edges = points.size() > 2 ? points.size() : points.size() - 1;
		for (int i = 0; i < edges; i++)
			Painter.drawLine(points.get(i), points.get((i + 1) % points.size()), 1.0, getStyle(false), condition,
					graphics);
	}

	/** Draws the element's handles: its outline and its corners. */
	public void paintHandles(Condition condition, Graphics2D graphics) {
		paintBase(condition, graphics);
		List<Angle> points = projectPoints(polygon);
		Color handleColor = colorOf(HighlightRole.SELECTED_VERTEX);
		for (int i = 0; i < points.size(); i++)
			Painter.drawVertex(points.get(i), i == selectedIndex ? 12 : 6, condition, graphics, displayMode, handleColor,
					true, true, i == selectedIndex ? Composites.HIGHLIGHTED : Composites.REGULAR);
		paintLabels(condition, graphics);
	}

	/** Writes the element's label by its first corner. */
	public void paintLabels(Condition condition, Graphics2D graphics) {
		String label = labelFor(condition == null ? null : condition.getView());
		List<Angle> points = projectPoints(polygon);
		if (graphics == null || label == null || label.isEmpty() || points.isEmpty())
			return;
		graphics.setColor(getStyle(false));
		graphics.drawString(label, (float) points.get(0).x + 8, (float) points.get(0).y - 8);
	}

	/** @return the points as the view last drawn in draws them (pixel x, pixel y, depth); unchanged without one */
	public List<Angle> projectPoints(List<? extends Tuple3d> points) {
		List<Angle> result = new ArrayList<>();
		if (points == null)
			return result;
		RenderContext view = lastView == null ? null : lastView.getView();
		for (Tuple3d p : points) {
			Angle q = new Angle(p);
			if (view != null)
				view.getTransform().transform(q);
			result.add(q);
		}
		return result;
	}

	/** @return the {@code index}th corner as a point of the scene, or null */
	public Angle handle(int index) {
		return polygon != null && index >= 0 && index < polygon.size() ? new Angle(polygon.get(index)) : null;
	}

	/** @return the colour of {@code role} for the element, as the view last drawn in gives it */
	public Color colorOf(HighlightRole role) {
		return Condition.colorFor(role, getType(), displayMode, color, lastView);
	}

	/** Draws a guide, a dashed line, between two points of the scene. */
	public void drawGuide(Position2 from, Position2 to, Conversions guideFrame, Condition condition,
			Graphics2D graphics, Color guideColor) {
		if (from == null || to == null || graphics == null)
			return;
		List<Angle> ends = projectPoints(List.of(from, to));
		Graphics2D g = (Graphics2D) graphics.create();
		try {
			g.setColor(guideColor == null ? Color.cyan : guideColor);
			g.setStroke(new java.awt.BasicStroke(1.0F, java.awt.BasicStroke.CAP_BUTT, java.awt.BasicStroke.JOIN_MITER,
					10.0F, new float[] { 4.0F, 4.0F }, 0.0F));
			g.draw(new java.awt.geom.Line2D.Double(ends.get(0).x, ends.get(0).y, ends.get(1).x, ends.get(1).y));
		} finally {
			g.dispose();
		}
	}

	/** @return the element's settings as lines "key=value": its size, whether it is locked and placed */
	public List<String> describeProperties() {
		List<String> lines = new ArrayList<>();
		lines.add("width=" + width);
		lines.add("height=" + height);
		lines.add("thickness=" + thickness);
		lines.add("locked=" + locked);
		lines.add("placed=" + placed);
		return lines;
	}

	/** Takes the settings of {@link #describeProperties()} back; other lines are left to subclasses. */
	public void loadProperties(List<String> lines, PictureList pictures) {
		if (lines == null)
			return;
		for (String line : lines) {
			int at = line.indexOf('=');
			if (at < 0)
				continue;
			String key = line.substring(0, at).trim(), value = line.substring(at + 1).trim();
			try {
				switch (key) {
				case "width":
					width = Double.parseDouble(value);
					break;
				case "height":
					height = Double.parseDouble(value);
					break;
				case "thickness":
					thickness = Double.parseDouble(value);
					break;
				case "locked":
					locked = Boolean.parseBoolean(value);
					break;
				case "placed":
					placed = Boolean.parseBoolean(value);
					break;
				default:
					break;
				}
			} catch (NumberFormatException e) {
				Log.logger.warn("bad value of " + key + ": " + value);
			}
		}
	}

	/** @return the code of the element's class, as stored */
	public int getTypeCode() {
		return getClassId();
	}

	/** @return the distance from the point to the nearest edge of the outline; infinite without one */
	public double distanceTo(double x, double y, double z) {
		if (polygon == null || polygon.isEmpty())
			return Double.POSITIVE_INFINITY;
		Vector3d p = new Vector3d(x, y, z);
		double best = Double.POSITIVE_INFINITY;
		int n = polygon.size();
		for (int i = 0; i < n; i++) {
			Vector3d a = new Vector3d(polygon.get(i));
			Vector3d ab = new Vector3d(polygon.get((i + 1) % n));
			ab.sub(a);
			Vector3d ap = new Vector3d(p);
			ap.sub(a);
			double length = ab.lengthSquared();
			double t = length == 0 ? 0 : Math.max(0, Math.min(1, ap.dot(ab) / length));
			ab.scale(t);
			ap.sub(ab);
			best = Math.min(best, ap.length());
		}
		return best;
	}

	/** @return the box around the outline */
	public Mesh getBounds() {
		if (bounds == null)
			updateBounds();
		return bounds;
	}

	/** @return the corners of the outline, the nearest to {@code point} first (in turn without a point) */
	public List<Angle> samplePoints(Angle point) {
		List<Angle> result = new ArrayList<>();
		if (polygon != null)
			for (Position2 p : polygon)
				result.add(new Angle(p));
		if (point != null)
			result.sort(java.util.Comparator.comparingDouble(p -> p.distance(point)));
		return result;
	}

	/** @return whether the outline lies in the box {@code bounds}, wholly or in part */
	public boolean intersects(Mesh bounds) {
		return classify(bounds) != Containment.EXCLUDED;
	}

	/** @return how the outline lies with respect to the box {@code bounds} */
	public Containment classify(Mesh bounds) {
		return bounds == null ? Containment.EXCLUDED : bounds.classify(polygon);
	}

	/**
	 * @return the result of the element's parameter checks ({@link #checkParameter}): the first that did not
	 *         pass, else 1; the base element has no parameters to check
	 */
	public int findCornerIndex() {
		return 1;
	}

	/** @return the check result of the parameter {@code key}: 1 passed, 0 failed, -1 not checked */
	public int checkParameter(String key) {
		return getStatus(key);
	}

	/** @return the key of the element's icon: its type, or null when it has none */
	public String getIconKey() {
		return getType().isEmpty() ? null : getType();
	}

	/** @return the tool tip of the element: its description, else its name */
	public String getTooltip() {
		return getDescription().isEmpty() ? getName() : getDescription();
	}

	/**
	 * @return the settings {@code key} of the element's look, from {@code defaults}: a copy, its texture settings
	 *         copied too, so that the element's changes leave the defaults as they are
	 */
	public PropertyMap configureFor(String key, PropertyMap defaults) {
		PropertyMap result = defaults == null ? new PropertyMap() : new PropertyMap(defaults);
		for (Map.Entry<String, Object> entry : result.entrySet())
			if (entry.getValue() instanceof TextureSettings)
				entry.setValue(new TextureSettings((TextureSettings) entry.getValue()));
		return result;
	}

	/** Places the outline again at the element's size on its base. @return whether it has a base */
	public boolean updateFrameSize() {
		if (getBaseFrame() == null)
			return false;
		alignCorners(getBaseFrame(), getSizeX(), getSizeY());
		return true;
	}

	/** @return the corner the pointer at (x, y) is on, within {@code tolerance} pixels, or -1 */
	public int findNearestVertex(int x, int y, Condition condition, Angle point, double tolerance) {
		return Picking.nearestVertex(x, y, projectPoints(polygon), null, true, condition, tolerance);
	}

	/** @return the edge the pointer at (x, y) is on, within {@code tolerance} pixels, or -1 */
	public int findNearestEdge(int x, int y, Condition condition, Angle point, double tolerance) {
		return Picking.nearestEdge(x, y, projectPoints(polygon), null, condition, tolerance);
	}

	/** @return the element's geometry as it is now, to undo an edit with ({@link #loadGeometry}) */
	public PropertyMap getGeometryState() {
		PropertyMap state = new PropertyMap();
		state.set("width", width);
		state.set("height", height);
		state.set("thickness", thickness);
		state.set("placed", placed);
		return state;
	}

	/** Takes the size of a state of {@link #getGeometryState()} back ({@code matrix} moves points, not sizes). */
	public void loadGeometry(StateRecord record, Matrix matrix) {
		if (record == null)
			return;
		if (record.get("width") instanceof Double)
			width = (Double) record.get("width");
		if (record.get("height") instanceof Double)
			height = (Double) record.get("height");
		if (record.get("thickness") instanceof Double)
			thickness = (Double) record.get("thickness");
		if (record.get("placed") instanceof Boolean)
			placed = (Boolean) record.get("placed");
	}

	/** Writes the element's state: its size, whether it is placed and locked, and its outline. */
	public void writeState(StateWriter writer) {
		try {
			java.io.DataOutputStream out = writer.output();
			out.writeDouble(width);
			out.writeDouble(height);
			out.writeDouble(thickness);
			out.writeDouble(depth);
			out.writeBoolean(placed);
			out.writeBoolean(locked);
			out.writeInt(polygon == null ? 0 : polygon.size());
			if (polygon != null)
				for (Position2 p : polygon) {
					out.writeDouble(p.x);
					out.writeDouble(p.y);
					out.writeDouble(p.z);
				}
		} catch (java.io.IOException e) {
			Log.logger.error("cannot write the state of " + getName() + ": " + e.getMessage());
			throw new java.io.UncheckedIOException(e);
		}
	}

	/**
	 * Reads the state {@link #writeState} wrote.
	 *
	 * @param version the version of the program that wrote it, may be null
	 * @param source  where it is read from (for the log)
	 * @return whether it was read
	 */
	public boolean readState(DataInputStream stream, String version, String source) {
		try {
			width = stream.readDouble();
			height = stream.readDouble();
			thickness = stream.readDouble();
			depth = stream.readDouble();
			placed = stream.readBoolean();
			locked = stream.readBoolean();
			int count = stream.readInt();
			List<Position2> points = new ArrayList<>(Math.max(0, count));
			for (int i = 0; i < count; i++)
				points.add(new Position2(stream.readDouble(), stream.readDouble(), stream.readDouble()));
			polygon = points;
			bounds = null;
			return true;
		} catch (java.io.IOException e) {
			Log.logger.error("cannot read the state of " + getName() + " from " + source + ": " + e.getMessage());
			return false;
		}
	}

	/** @return the labels of the element's exported properties, in order; the base element exports none */
	public Map<LinkTarget, String> getPropertyLabels() {
		return new LinkedHashMap<>();
	}

	/** @return the values of the element's exported properties as text; the base element exports none */
	public Map<LinkTarget, String> getPropertyValues() {
		return new LinkedHashMap<>();
	}

	/** Takes the element's edits as its state: they are no longer edits. @return whether there were edits */
	public boolean commitEdits() {
		if (!isModified())
			return false;
		markChanged(false);
		touch();
		return true;
	}

	/** @return what is known of the element's image, or null */
	public ImageInfo getImageInfo() {
		return imageInfo;
	}

	public void setImageInfo(ImageInfo imageInfo) {
		this.imageInfo = imageInfo;
	}

	/** @return the element's {@code index}th texture (its image, held by reference), or null */
	public ImageComponent2D getTexture(int index) {
		return index >= 0 && index < textures.size() ? textures.get(index) : null;
	}

	/** Adds {@code image} as a texture of the element (held by reference: edits of the texture change it). */
	public void addTexture(java.awt.image.BufferedImage image) {
		textures.add(new ImageComponent2D(ImageComponent2D.FORMAT_RGBA, image, true, false));
		setImage(true);
	}

	/** @return whether the element has a texture */
	public boolean hasTexture() {
		return !textures.isEmpty();
	}

	/** @return the keys of the element's exported properties */
	public Stream<LinkTarget> getPropertyKeys() {
		return getPropertyLabels().keySet().stream();
	}

	/** @return the element's property {@code key}, or null */
	public Object getProperty(LinkTarget key) {
		return key == null ? null : getProperty(key.toString());
	}

	/**
	 * Sets the element's property {@code key}; with {@code notify}, the views show the change.
	 *
	 * @return whether it was set
	 */
	public boolean setProperty(LinkTarget key, Object value, boolean notify) {
		if (key == null)
			return false;
		getProperties().put(key.toString(), value);
		if (notify)
			notifyChanged();
		return true;
	}

	/** @return the element's description as pairs of name and value: its id, name, type and group */
	public List<Pair<String, String>> getPropertyPairs(String context) {
		List<Pair<String, String>> pairs = new ArrayList<>();
		pairs.add(new Pair<>("id", getIdentifier()));
		pairs.add(new Pair<>("name", getName()));
		pairs.add(new Pair<>("type", getType()));
		pairs.add(new Pair<>("group", getGroup()));
		return pairs;
	}

	/** @return the element's id as text */
	public String getIdentifier() {
		return String.valueOf(getId());
	}

	/** @return the element's tag {@code key}, or null */
	public String getTag(String key) {
		return tags.get(key);
	}

	public void setTag(String key, String value) {
		tags.put(key, value);
	}

	/** @return the element's first line of text: its name */
	public String getPrimaryText() {
		return getName();
	}

	/** @return the element's second line of text: its description */
	public String getSecondaryText() {
		return getDescription();
	}

	/** @return the element's setting {@code key} as text ({@link #formatValue}) */
	public String getSetting(String key) {
		return formatValue(key);
	}

	// ---- The same members under the names the solid elements (PrimitiveBody) call them by, and what those add:
	// highlighting, line style, picture bounds, winding, profile, plane cuts and edits. ----

	/** The same as {@link #getCornerPoints()}. */
	public List<Position2> getVertices() {
		return getCornerPoints();
	}

	/** The same as {@link #getPolygon()}. */
	public List<Position2> getOutlineVertices() {
		return getPolygon();
	}

	/** The same as {@link #loadFromSource}. */
	public void readContentOnly(ReadOptions options) {
		loadFromSource(options);
	}

	/** The same as {@link #rebuildOutline()}. */
	public void updateGeometry() {
		rebuildOutline();
	}

	/** @return the project whose units the element's measures are in */
	public Project getUnits() {
		return getProject();
	}

	/** The same as {@link #formatValue}. */
	public String getFieldText(String key) {
		return formatValue(key);
	}

	/** The same as {@link #checkParameter}. */
	public int getFieldType(String key) {
		return checkParameter(key);
	}

	/** @return whether the element's outline was placed */
	public boolean isPlaced() {
		return placed;
	}

	/** The same as {@link #getDisplayMode()}. */
	public int getDrawScale() {
		return getDisplayMode();
	}

	/** @return the element's own notes: its comments */
	public String getOwnNotes() {
		return getComments();
	}

	/** @return the notes shown for the element: its own */
	public String getNotes() {
		return getOwnNotes();
	}

	/** @return the element's label: its name */
	public String getLabel() {
		return getName();
	}

	/** @return the element's second label: its description */
	public String getSubLabel() {
		return getDescription();
	}

	/** @return the name of the element's kind */
	public String getTypeLabel() {
		return getType();
	}

	/** @return the kind the element was given (whatever a subclass makes of it in {@link #getType()}) */
	public String getBaseKind() {
		return type;
	}

	/** @return the name of the place the element is placed at: its site node's path */
	public String getPlacementName() {
		return getSiteNodePath();
	}

	/** @return the element's category: its group */
	public String getCategory() {
		return getGroup();
	}

	/** The same as {@link #paintBase}. */
	public void drawBody2d(Condition condition, Graphics2D graphics) {
		paintBase(condition, graphics);
	}

	/** The same as {@link #paintLabels}. */
	public void drawConstraints(Condition condition, Graphics2D graphics) {
		paintLabels(condition, graphics);
	}

	/** @return the corner being edited, or -1 */
	public int getActiveVertex() {
		return getSelectedIndex();
	}

	/** @return whether the element is selected */
	public boolean isSelected() {
		return getSelectionCount() > 0;
	}

	/** @return whether the pointer is over the element */
	public boolean isHovered() {
		return getHoverIndex() >= 0;
	}

	/** @return whether the element is highlighted as a whole: when it is selected */
	public boolean isHighlighted() {
		return isSelected();
	}

	/** @return whether part of the element (a corner selected or under the pointer) is, but not all of it */
	public boolean isPartiallyHighlighted() {
		return !isSelected() && (getSelectedIndex() >= 0 || isHovered());
	}

	/** @return 0 when the element is selected, 1 when (with {@code withHover}) the pointer is over it, else 2 */
	public int getHighlightMode(boolean withHover) {
		return isSelected() ? 0 : withHover && isHovered() ? 1 : 2;
	}

	/** @return {@code key} when the element is tagged with it (highlighted together with the others so tagged), else "" */
	public String getConnectHighlight(String key) {
		return key != null && !key.isEmpty() && getTag(key) != null ? key : "";
	}

	/** @return the pattern of the element's lines: dashed when it is locked */
	public int getLineStyle() {
		return isLocked() ? org.jogamp.java3d.LineAttributes.PATTERN_DASH : org.jogamp.java3d.LineAttributes.PATTERN_SOLID;
	}

	/** The same as {@link #getSizeX()}. */
	public double getExtentX() {
		return getSizeX();
	}

	/** The same as {@link #getSizeY()}. */
	public double getExtentY() {
		return getSizeY();
	}

	/** @return the number of edges of the outline */
	public int getSegmentCount() {
		return polygon == null ? 0 : polygon.size() > 2 ? polygon.size() : Math.max(0, polygon.size() - 1);
	}

	/** @return the frame the element's picture lies in: its base */
	public Conversions getImageFrame() {
		return referenceFrame;
	}

	/** @return the size the element's picture covers (its extent across, the height in the picture's ratio), or null */
	public ImageBounds getImageBounds() {
		if (imageInfo == null)
			return null;
		ImageComponent2D picture = getTexture(0);
		double ratio = picture != null && picture.getWidth() > 0 ? (double) picture.getHeight() / picture.getWidth() : 1.0;
		return new ImageBounds(imageInfo.extent, imageInfo.extent * ratio);
	}

	/** The same as {@link #getTexture(int)}. */
	public ImageComponent2D getPicture(int index) {
		return getTexture(index);
	}

	/** @return whether the element has a thickness (is a solid, not a sheet) */
	public boolean isSolid() {
		return thickness > 0.0;
	}

	/** The same as {@link #markChanged}. */
	public void setModified(boolean modified) {
		markChanged(modified);
	}

	/** Drops the element's appearance, so that it is made anew (for its new size) when it is next drawn. */
	public void refreshAppearance() {
		appearance = null;
	}

	/** @return the turn of the outline seen from its frame's normal (the scene's z when it has none), or null */
	public Direction getDirection() {
		Vector3 normal = PlaneFit.normalOf(polygon);
		if (normal == null)
			return null;
		Vector3d up = frame != null ? frame.getZAxis() : new Vector3d(0, 0, 1);
		return normal.dot(up) >= 0.0 ? Direction.COUNTER_CLOCKWISE : Direction.CLOCKWISE;
	}

	/** @return the index a {@link Direction#getValue() direction value} is stored under: 0 counter-clockwise, 1 clockwise */
	protected static int directionIndex(int value) {
		return value >= 0 ? 0 : 1;
	}

	/** @return the kinds of change the element allows in {@code condition}: none when it is locked */
	public UnitKind[] getResizableTypes(Condition condition) {
		return isLocked() ? UnitKinds.NONE : UnitKinds.ALL;
	}

	/** @return when the element's time span begins: when it was made */
	public Date getStartDate() {
		return getCreationDate();
	}

	/** @return when the element's time span ends: when it last changed */
	public Date getEndDate() {
		return getLastModifiedDate();
	}

	/** @return the reference exported for {@code ref}: the same one */
	protected ParsedRef mapReference(ParsedRef ref) {
		return ref;
	}

	/** The same as {@link #isEditable(Settings3, Condition)} in no view. */
	public boolean isEditable() {
		return isEditable(null, null);
	}

	/** Moves the whole outline by the drag from {@code start} to {@code end} in {@code dragFrame}. @return whether it moved */
	public boolean drag(Settings3 settings, Conversions dragFrame, Angle start, Angle end) {
		int selected = getSelectedIndex();
		setSelectedIndex(-1);
		try {
			return dragTo(settings, dragFrame, end, start, false);
		} finally {
			setSelectedIndex(selected);
		}
	}

	/**
	 * Resizes the outline by moving its selected corner by the drag; the whole outline moves when no corner is
	 * selected or the size is {@code locked}. @return whether it moved
	 */
	public boolean dragResize(Settings3 settings, Conversions dragFrame, Angle start, Angle end, boolean locked) {
		if (locked || getSelectedIndex() < 0)
			return drag(settings, dragFrame, start, end);
		return dragTo(settings, dragFrame, end, start, false);
	}

	/**
	 * @return the profile of the element's outline (its solid's section); the arguments tell how a subclass builds
	 *         its own: closed, simplified within {@code tolerance}, in {@code segments}, moved by {@code offset},
	 *         turned over, merged with its partner
	 */
	public Profile buildProfile(boolean closed, boolean simplify, double tolerance, int segments, double offset,
			boolean flipped, boolean merged) {
		return Profiles.fromPolygon(polygon, null);
	}

	/** @return where the plane through {@code origin} with {@code normal} cuts the outline's edges, or null */
	public PlaneHit intersectPlane(Angle origin, Vector3 normal) {
		if (origin == null || normal == null || polygon == null || polygon.size() < 2)
			return null;
		PlaneHit hit = new PlaneHit(null);
		int edges = getSegmentCount();
		for (int i = 0; i < edges; i++) {
			hit.cut(polygon.get(i), polygon.get((i + 1) % polygon.size()), origin, normal);
		}
		return hit.isEmpty() ? null : hit;
	}

	/**
	 * Applies an edit: the corners given in its edit set take their new places; without one, {@code matrix} moves
	 * every corner.
	 */
	public void applyEdit(EditContext edit, Matrix matrix) {
		if (edit == null || polygon == null)
			return;
		EditSet edits = edit.getEdits();
		boolean moved = false;
		if (edits != null && !edits.isEmpty()) {
			for (Map.Entry<Integer, Angle> e : edits.entrySet())
				if (e.getKey() >= 0 && e.getKey() < polygon.size() && e.getValue() != null) {
					polygon.get(e.getKey()).set(e.getValue());
					moved = true;
				}
		} else if (matrix != null)
			for (Position2 p : polygon) {
				matrix.transform(p);
				moved = true;
			}
		if (moved) {
			markChanged(true);
			rebuildOutline();
		}
	}

	/** The same as {@link #fillRenderInfo}. */
	protected static void writeGeometry(PropertyMap info, int number, String kind, Conversions reference,
			double width, double height, Conversions frame, Project project) {
		fillRenderInfo(info, number, kind, reference, width, height, frame, project);
	}

	/** @return the element's solid in the 3D view; a plain element has none (null) */
	public ChangeEvent2 getMesh() {
		return null;
	}

	/** The same as {@link #addLabels}: what is drawn over the element in the 3D view. */
	public void drawHighlights(BranchGroup group, Condition condition) {
		addLabels(group, condition);
	}

	/** Works the corners out anew: a plain element places them at its size on its base ({@link #updateFrameSize()}). */
	public boolean recomputeVertices() {
		return updateFrameSize();
	}
}

