/*
 * Models a flat rectangular or circular body, choosing between the two by comparing a mode
 * attribute with RECTANGLE_MODE. loadFromSource builds a box or cylinder mesh from the nominal
 * frame, width, height and thickness. rebuildOutline fits a frame, side lengths and outline to the
 * placed polygon, and getSizeA, getSizeB, distanceTo, drawing and profiles read those results.
 * Several methods pair this element with a partner from SceneSettings.getPartner and order the
 * pair by isFromMain. Every string constant indexes one table that a static initializer decodes,
 * and it must run before the static fields that read it.
 */
package unnamed;

import measure.Angle;
import measure.Matrix;
import measure.Position2;
import measure.Range;
import measure.Unit;
import measure.Vector32;
import geometry.Vector3;

import annotations.NotNull;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.DataInputStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import javafx.util.Pair;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Shape3D;
import org.jogamp.vecmath.Tuple3f;

/**
 * Represents a solid primitive rectangle or circle.
 */
public class PrimitiveBody extends ElementData {

  /**
   * Type code returned by getTypeCode.
   */
  public static final int TYPE_ID = 3504;

  /**
   * Default thickness specified as a fraction of the length of the longer side.
   */
  private static final float THICKNESS_RATIO = 0.15f;

  /**
   * Returns the vertices list built in loadFromSource directly, so a caller that modifies it
   * modifies this element's state.
   */
  @Override
  public List<Position2> getCornerPoints() {
    return this.vertices;
  }

  /**
   * Can return null, because rebuildOutline clears outlineVertices and refills it only when a
   * polygon exists and the element is placed.
   */
  @Override
  public List<Position2> getPolygon() {
    return this.outlineVertices;
  }

  public PrimitiveBody() {
    super();
  }

  public PrimitiveBody(final App app, final Project project){
    super(app, project);
  }

  @Override
  public void setup(final App app, final Project project) {
    super.setup(app,project);
  }

  /**
   * Number of points used to approximate a circle in loadFromSource and rebuildOutline; with 32
   * points each step is 360 / 32 = 11.25 degrees.
   */
  public static final int SEGMENT_COUNT = 32;

  /**
   * Filled once by the static initializer below; every string constant and key in this class is an
   * index into it, so the order of entries must not change.
   */
  private static final String[] strings;

  // Decodes the string table of this class.
  static {
    // The table has room for 141 entries, and count is the slot the next decoded chunk goes into.
    final String[] decoded = new String[141];
    int count = 0;
    String encoded = "";
    int encodedLength = "".length();
    // The first chunk's length is given as a char literal, which is 13; the length of each later
    // chunk is read from the character that follows the chunk before it.
    int chunkLength = '\r';
    // Starts at -1 because the loop increments offset before reading, which also steps over the
    // length character that precedes every chunk after the first.
    int offset = -1;
    int key = 45;
    boolean lastPart = false;

    while (true) {
      offset++;
      final char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();

      for (int index = 0; index < chars.length; index++) {
        final int mask;
        // The mask depends on the character's position modulo 7, so the seven masks repeat along
        // the chunk and are combined with the current pass's key.
        switch (index % 7) {
          case 0:
            mask = 106;
            break;
          case 1:
            mask = 3;
            break;
          case 2:
            mask = 5;
            break;
          case 3:
            mask = 64;
            break;
          case 4:
            mask = 88;
            break;
          case 5:
            mask = 19;
            break;
          default:
            mask = 1;
            break;
        }
        // XOR with key ^ mask is its own inverse, so the same step both encodes and decodes a
        // character.
        chars[index] = (char) (chars[index] ^ (key ^ mask));
      }

      // Entries are interned so equal strings share one instance, while the comparisons in this
      // class still use equals.
      decoded[count++] = new String(chars).intern();

      // When more encoded text remains after this chunk, the character at the new offset is the
      // next chunk's length.
      if ((offset += chunkLength) < encodedLength) {
        chunkLength = encoded.charAt(offset);
        continue;
      }

      // The second pass sets lastPart, so the loop stops after the second segment runs out.
      if (lastPart) {
        break;
      }

      // Switches to the second segment, which has its own first chunk length and key.
      encoded = "";
      encodedLength = "".length();
      chunkLength = 3;
      offset = -1;
      key = 69;
      lastPart = true;
    }

    // The field is assigned only after every chunk of both passes has been decoded.
    strings = decoded;
  }

  /**
   * Static initializers run in textual order, so this line must stay below the decoding block;
   * placed above it, strings would still be null and class loading would fail.
   */
  private static final String TYPE_KEY = strings[23];
  /**
   * Reference base names that mapReference keeps unchanged for a main-side element and drops for
   * the other side.
   */
  private static final Map<String, String> passThroughKeys;
  /**
   * Reference base names that mapReference drops for a main-side element and renames to the mapped
   * value for the other side.
   */
  private static final Map<String, String> remapKeys;

  static {
    // Each map receives ten entries once at class load; because put replaces values, a repeated
    // key would keep only the later value.
    passThroughKeys = new HashMap<>();

    passThroughKeys.put(strings[2], strings[31]);
    passThroughKeys.put(strings[87], strings[55]);
    passThroughKeys.put(strings[91], strings[115]);
    passThroughKeys.put(strings[92], strings[15]);
    passThroughKeys.put(strings[113], strings[50]);
    passThroughKeys.put(strings[6], strings[63]);
    passThroughKeys.put(strings[54], strings[119]);
    passThroughKeys.put(strings[35], strings[129]);
    passThroughKeys.put(strings[67], strings[136]);
    passThroughKeys.put(strings[24], strings[103]);

    remapKeys = new HashMap<>();

    remapKeys.put(strings[57], strings[72]);
    remapKeys.put(strings[109], strings[27]);
    remapKeys.put(strings[101], strings[49]);
    remapKeys.put(strings[1], strings[60]);
    remapKeys.put(strings[7], strings[139]);
    remapKeys.put(strings[29], strings[120]);
    remapKeys.put(strings[137], strings[135]);
    remapKeys.put(strings[33], strings[52]);
    remapKeys.put(strings[133], strings[46]);
    remapKeys.put(strings[104], strings[11]);
  }

  /**
   * getType returns this same table entry when the mode value matches strings[127], and
   * getDescription tests for it.
   */
  public static final String MODE_KEY = strings[44];

  /**
   * Mode value of the rectangular shape.
   */
  public static final String RECTANGLE_MODE = strings[5];

  /**
   * Reads and stores the shape information from the containing bundle.
   *
   * @param opts Options for reading the object
   */
  @Override
  public void loadFromSource(final ReadOptions opts) {
    // The super call runs first, and the early return below skips the mesh build only when
    // sourceData is still null after it.
    super.loadFromSource(opts);

    if (sourceData == null) {
      return;
    }

    // The mesh is cleared before rebuilding, so an earlier load's mesh never survives this one.
    this.meshNode = null;

    // The cylinder axis runs from local z = -thickness to 0, the same slab the box uses; for a
    // thickness of 2 the axis goes from z -2 to z 0.
    final Angle axisStart = this.frame.toGlobal(0.0, 0.0, -this.thickness);
    final Angle axisEnd = this.frame.toGlobal(0.0, 0.0, 0.0);

    // Any mode other than RECTANGLE_MODE, including a missing attribute (equals returns false for
    // null), produces a circle.
    if (strings[5].equals(getAttribute(strings[79]))) {
      // The box is centred on the frame origin in x and y; width 4, height 2 and thickness 1 give
      // x from -2 to 2, y from -1 to 1 and z from -1 to 0.
      this.meshNode =
        new BoxMeshNode(this, null, this.getUnits(), this);

      // Z is negative if thickness is positive so that
      // we extrude positively in Z.
      ((BoxMesh) this.meshNode).setBox(
        this.frame,
        -(this.width / 2),
        -(this.height / 2),
        -this.thickness,
        this.width / 2,
        this.height / 2,
        0.0);

      ((BoxMesh) this.meshNode).setFaces(new boolean[] {false, false, true, true, true, true});
      this.meshNode.setVisible(true);

      // Create a valid flat surface for the rectangle
      this.vertices = this.frame.rectangleCorners(0.0, 0.0, 0.0, this.width, this.height);
      // The plane is defined by the first three corners, so rectangleCorners must return at least
      // three points.
      this.surface = new PlanarSurface(this.vertices.get(0), this.vertices.get(1), this.vertices.get(2));

    } else {
      // The radius is width / 2, so the height field has no effect on a circle.
      this.meshNode = new CylinderMeshNode(this, null, this.getUnits(), this);

      ((CylinderMesh) this.meshNode).setAxis(axisStart, axisEnd, (this.width / 2.0));

      ((CylinderMesh) this.meshNode).setCaps(new boolean[2]);
      // The cylinder is rebuilt after its axis and caps are set; new boolean[2] holds two false
      // values, so both caps are off.
      this.meshNode.rebuild();
      this.meshNode.setVisible(true);
      // The 32 circle points in the nominal frame serve as the corner points and as the boundary
      // of the polygon surface below.
      this.vertices = Arrays.asList(ShapeBuilder.circlePoints(this.frame, (this.width / 2.0), SEGMENT_COUNT));

      this.surface = new PolygonSurface(this.vertices, false);
    }

    // If the geometry built then set the properties on it.
    if (this.meshNode != null) {
      // Both branches above assign a mesh, so the same flag, yellow colour and label are applied
      // to a box or a cylinder.
      this.meshNode.setFlag(strings[77], false);
      this.meshNode.setColor(Color.YELLOW, false, false);
      this.meshNode.setLabel(strings[21]);
    }

    // Set name. If we have not stored a name yet do so now.
    final String s = (String) this.sourceData.get(strings[59]);

    // An existing name is never overwritten; the bundle name is stored only when getName returns
    // null or an empty string.
    if (this.getName() == null || this.getName().isEmpty()) {
      this.setName(s,false);
    }

    // Store the last known name.
    this.cachedName = s;
  }
  /**
   * Corner points of a rectangle, or 32 circle points, in the nominal frame; set by
   * loadFromSource.
   */
  private List<Position2> vertices = new ArrayList<>();
  /**
   * Outline derived from the fitted polygon in rebuildOutline; null until a placed polygon has
   * been fitted.
   */
  private List<Position2> outlineVertices = new ArrayList<>();
  /**
   * Planar surface for a rectangle or polygon surface for a circle; distanceTo uses it when no
   * fitted surface is available.
   */
  private SurfaceModel surface;

  // Length of the first side of the shape
  private double sideLengthA;

  // Length of the second side of the shape
  private double sideLengthB;

  /**
   * Box or cylinder mesh built by loadFromSource; null before the first load or when sourceData is
   * missing.
   */
  private MeshNode meshNode = null;

  // Frame and surface fitted to the points, or null until the shape is defined
  private Conversions fittedFrame;
  private SurfaceModel fittedSurface;

  // Name read from the bundle, used when no name is stored.
  private String cachedName = null;

  /**
   * Put properties into a property map for saving.
   */
  @Override
  public PropertyMap buildRenderInfo() {

    // Geometry is written with index -1 from the nominal frame, width, height and fitted frame;
    // the partner offsets below are added only when they can be computed.
    final PropertyMap h = new PropertyMap();
    writeGeometry(h, -1, getBaseKind(), this.frame, this.width, this.height, this.fittedFrame, this.getUnits());

    Conversions commonCoords = null;

    // The offsets are measured against the partner element's frame 1.
    final ElementData solidFace = SceneSettings.getPartner(this);

    if (solidFace != null) {
      commonCoords = solidFace.getFrame(1);
    }

    // Both the partner's frame and this element's fitted frame are required; otherwise the map
    // holds only the geometry.
    if ((commonCoords != null) && (this.fittedFrame != null)) {
      // Both partners order the two origins by isFromMain, so each of them computes the same
      // difference vector, expressed in the frame of whichever element is on the main side.
      final Angle normAngle1 = this.isFromMain() ? this.fittedFrame.getOrigin() : commonCoords.getOrigin();
      final Angle normAngle2 = this.isFromMain() ? commonCoords.getOrigin() : this.fittedFrame.getOrigin();
      final Conversions cconv = this.isFromMain() ? this.frame :
        solidFace.frame;

      // Get the offset between the two origins and convert into the cconv system
      final Vector3 normal1 = ViewMath.difference(normAngle1, normAngle2);

      final Vector3 normal = cconv.toLocal(normal1.x, normal1.y, normal1.z);

      // The absolute in-plane offsets go along the frame's x and y axes; a local offset of (3, -4,
      // 1) gives minU 3 and maxU 4.
      final double minU = Math.abs(normal.x);
      final double maxU = Math.abs(normal.y);
      // Write the properties to the property map
      h.putRef(ParsedRef.buildKey(strings[75], -1, -1, false, false, false, false, false), minU);
      h.putRef(ParsedRef.buildKey(strings[73], -1, -1, false, false, false, false, false), maxU);
    }

    return h;
  }

  /**
   * Returns the distance from the mid-plane to the boundary
   *
   * @return Double value representing the distance
   */
  @Override
  public double getOffset() {
    // Returns 0 whenever the fitted frame, the nominal frame, the partner or the partner's frame 1
    // is missing.
    if ((this.fittedFrame == null) || (this.frame == null)) {
      return 0.0;
    }

    final ElementData solidFace = SceneSettings.getPartner(this);

    // Abort if no side in common
    if (solidFace == null) {
      return 0.0;
    }

    Conversions commonCoords = null;

    if (solidFace != null) {
      commonCoords = solidFace.getFrame(1);
    }

    if (commonCoords == null) {
      return 0.0;
    }

    // The same ordering as in buildRenderInfo, so both partners measure the same separation.
    final Angle normAngle1 = this.isFromMain() ? this.fittedFrame.getOrigin() : commonCoords.getOrigin();

    final Angle normAngle2 = this.isFromMain() ? commonCoords.getOrigin() : this.fittedFrame.getOrigin();

    final Conversions cconv = this.isFromMain() ? this.frame :
      solidFace.frame;

    // Get the offset between the two origins and convert into the cconv system
    final Vector3 diff = ViewMath.difference(normAngle1, normAngle2);

    final Vector3 normal = cconv.toLocal(diff.x, diff.y, diff.z);

    // The local z component is the separation normal to the frame plane, with its sign dropped.
    final double thickness = Math.abs(normal.z);

    // The separation is scaled and then capped; with a scale of 0.5, a raw value of 10 and a
    // maximum of 3, min(5, 3) returns 3.
    return Math.min(SceneSettings.thicknessScale * thickness, SceneSettings.maxThickness);
  }

  /**
   * Alignment is allowed unless the element is locked.
   */
  @Override
  public boolean isEditable(final Settings3 modelMgr, final Condition scene) {
    // Only the lock state is checked; the manager and scene arguments are ignored.
    if (this.isLocked()) {
      return false;
    }

    return true;
  }

  @Override
  public boolean applyDrag(
    Settings3 modelMgr,
    Condition scene,
    DragStart tgtDim,
    int screenX,
    int screenY,
    Angle baseAngle,
    boolean haveLocked,
    DbRecord event) {
    // Stays false when no branch reports movement, so nothing is notified or rebuilt.
    boolean didMove = false;

    final UiFlags uiFlags = new UiFlags(scene);

    final int dragMode = uiFlags.mode;

    // Starts from the fitted frame, which is null until rebuildOutline has fitted a placed
    // polygon, and uses the drag frame instead while a drag is in progress.
    Conversions coords = this.fittedFrame;

    if (uiFlags.isDragging()) {
      coords = uiFlags.getDragFrame(this);
    }

    // Projects the current screen point and the drag start point into the scene to get the start
    // and end of the drag.
    final DragProjection projection = new DragProjection(
      scene,
      new Range(screenX, screenY),
      new Range(tgtDim.startX, tgtDim.startY),
      this.getUnits());

    final Angle roll = projection.getStart();

    final Angle heading = projection.getEnd();

    // In mode 2 only a rectangle is resized and a circle is left unchanged; in other modes a
    // rectangle is resized and a circle is moved by drag.
    if (dragMode == 2) {
      // Only a rectangle can be resized in this mode
      if (strings[5].equals(getAttribute(strings[79]))) {
        didMove = this.dragResize(modelMgr, coords, roll, heading, false);
      }
    } else if (strings[5].equals(getAttribute(strings[79]))) {
      // The lock flag is true only when the manager has a target and that target is locked.
      didMove = this.dragResize(modelMgr, coords, roll, heading,
        ((modelMgr.getTarget() != null) && modelMgr.getTarget().locked));
    } else {
      didMove = this.drag(modelMgr, coords, roll, heading);
    }

    // After a move the change is announced, cached data is invalidated and the geometry is
    // rebuilt, in that order.
    if (didMove) {
      this.notifyChanged();
      this.invalidate();
      this.updateGeometry();
    }

    return didMove;
  }

  @Override
  public UnitKind[] getResizableTypes(final Condition parent) {

    // A circle reports UnitKinds.NONE, so it offers no resize handles.
    if (strings[5].equals(getAttribute(strings[79]))) {
      return super.getResizableTypes(parent);
    }

    return UnitKinds.NONE;
  }

  @Override
  public void rebuildOutline() {
    super.rebuildOutline();

    // The fitted frame and outline are cleared first, so every early return below leaves both null
    // rather than stale.
    this.fittedFrame = null;

    // Recompute the outline vertices as needed
    this.outlineVertices = null;

    // Fitting needs a polygon and a placed element; otherwise only the cleared state and the super
    // call remain.
    if ((this.polygon != null) && this.placed) {
      // The plane normal is fitted to all polygon points, and both branches below project their
      // axes onto this plane.
      final Vector3 normal = PlaneFit.normalOf(this.polygon);

      // Code assumes that all the vertices are in plane
      Position2 center = null;
      Vector3 dirU = null;
      Vector3 dirV = null;

      if (strings[5].equals(getAttribute(strings[79]))) {
        // A rectangle must have exactly four corners; any other count leaves the fitted frame and
        // outline null.
        if (this.polygon.size() != 4) {
          return;
        }

        // Side A is corner 0 to 1, side B is corner 1 to 2, and the centre is the midpoint of
        // diagonal 0 to 2; corners (0,0), (4,0), (4,2), (0,2) give A 4, B 2 and centre (2,1).
        this.sideLengthA = ViewMath.distance(this.polygon.get(0), this.polygon.get(1));
        this.sideLengthB = ViewMath.distance(this.polygon.get(1), this.polygon.get(2));

        center = ViewMath.midpoint(this.polygon.get(0), this.polygon.get(2));

        final Unit w = ViewMath.direction(this.polygon.get(0), this.polygon.get(1));
        final Unit u = ViewMath.direction(this.polygon.get(1), this.polygon.get(2));

        // The edge directions are projected onto the fitted plane and normalized, so both axes lie
        // in the plane even when the corners are slightly off it.
        dirU = ViewMath.project(w, normal, false);
        dirU.normalize();

        dirV = ViewMath.project(u, normal, false);
        dirV.normalize();

      } else {
        // A circle needs at least three points, and only the first three set the centre; points
        // (1,0), (0,1) and (-1,0) give centre (0,0) and diameter 2.
        if (this.polygon.size() <= 2) {
          return;
        }

        center = new Position2(PlaneGeometry.circumcenter(
          this.polygon.get(0),
          this.polygon.get(1),
          this.polygon.get(2)));

        this.sideLengthA = ViewMath.distance(center, this.polygon.get(0))
          * 2.0;

        // A circle's two sizes are both its diameter.
        this.sideLengthB = this.sideLengthA;

        // A circle has no edges, so its axes follow the nominal frame's x and y axes projected
        // into the fitted plane.
        dirU = ViewMath.project(this.frame.getXAxis(), normal, false);
        dirU.normalize();
        dirV = ViewMath.project(this.frame.getYAxis(), normal, false);
        dirV.normalize();
      }

      // The fitted frame takes the centre as its origin and U and V as its axes; getSizeA,
      // distanceTo, the profiles and the partner offsets read it.
      this.fittedFrame = new Conversions();

      this.fittedFrame.setOrigin(center);
      this.fittedFrame.setAxes(dirU, dirV, false, false);

      // Update the outline vertices to represent this new geometry
      if (strings[5].equals(getAttribute(strings[79]))) {
        // A rectangle's outline is its own corner points
        this.outlineVertices = this.polygon;
      } else {
        // A circle's outline is regenerated around the fitted frame with radius getSizeA() / 2,
        // which is sideLengthA / 2 because the element is placed here.
        this.outlineVertices = Arrays.asList(ShapeBuilder.circlePoints(
          this.fittedFrame,
          (this.getSizeA() / 2.0),
          SEGMENT_COUNT));
      }

      // Recalculate the display threshold and refresh since we have changed geometry
      this.pickRadius = THICKNESS_RATIO * (float) Math.max(this.sideLengthA, this.sideLengthB);
      this.refreshAppearance();
    }
  }

  /**
   * Returns the box or cylinder mesh, or null when none has been built.
   */
  @Override
  public ChangeEvent2 getMesh() {
    return this.meshNode;
  }

  /**
   * Draw the rectangle or circle into the 3D view.
   *
   * @param tgt BranchGroup on which to draw the shape.
   */
  @Override
  public void addToScene(final BranchGroup tgt, final Condition parent, final RenderContext report) {

    final int highlightMode = this.getHighlightMode(true);

    final String connectHighlight = this.getConnectHighlight(parent.getHighlightKey());

    final UiFlags uiFlags = new UiFlags(parent);

    final boolean isHighlighted = this.isHighlighted();
    final boolean partiallyHighlighted = this.isPartiallyHighlighted();

    // During a drag only the outline and highlights are drawn; the mesh, vertex markers and fill
    // are skipped.
    if (uiFlags.isDragging()) {

      // Draw each polyline edge
      SceneDrawing.drawOutline(tgt,
        this.getOutlineVertices(),
        this.getVertices(),
        this.frame,
        parent,
        SceneSettings.show3d,
        false,
        false,
        true,
        this.getLineStyle(),
        "",
        true,
        isHighlighted,
        partiallyHighlighted,
        highlightMode,
        this.getDrawScale(),
        -1);

      // While dragging only the outline is drawn.
      this.drawHighlights(tgt, parent);
      return;
    }

    // Select the correct fill color
    final String color =
      (highlightMode == 1) ? strings[16] : (highlightMode == 0) ?
        strings[118] : strings[84];

    // The colour key chosen above by highlight mode (1, 0, or any other value) is resolved to an
    // unselected material and converted into the vector used for the vertices and the fill.
    final Vector32 fillColor = AppearanceFactory.colorToVector(
      Condition.materialFor(
        SelectionState.UNSELECTED,
        false,
        color,
        null,
        parent));

    // The mesh, pick vertices and frame marker are drawn only in 3D mode with a built mesh, and a
    // mesh that renders no shape adds nothing.
    if (SceneSettings.show3d && (this.meshNode != null)) {
      final SceneShape shape = this.meshNode.render(parent, this).shape;

      if (shape != null) {
        tgt.addChild(shape);
      }

      // Draw vertices for mouse picks
      VertexDrawing.drawVertices(
        tgt,
        this.getVertices(),
        fillColor,
        strings[48],
        true,
        false,
        0.0F,
        false,
        parent,
        isHighlighted,
        partiallyHighlighted, false, connectHighlight);

      // The frame marker's size is 0.3 of the smaller extent; extents of 4 and 2 give 0.6.
      final double vertexRadius = 0.3 * Math.min(
        this.getExtentX(),
        this.getExtentY());

      SceneDrawing.drawFrameMarker(tgt,
        parent,
        this.frame,
        vertexRadius,
        1,
        strings[111],
        this.getDrawScale(),
        isHighlighted,
        partiallyHighlighted,
        connectHighlight);
    }

    // The filled polygon needs a placed element with at least three outline points; a selected
    // element uses the selected state even while it is hovered.
    if (this.placed && (this.getOutlineVertices() != null) && (this.getOutlineVertices().size() >= 3)) {
      SelectionState state = SelectionState.UNSELECTED;

      if (this.isSelected()) {
        state = SelectionState.SELECTED;
      } else if (this.isHovered()) {
        state = SelectionState.HOVERED;
      }

      final Appearance appearance = Condition.appearanceFor(state, color, connectHighlight, false, null, this.getDrawScale(),
        parent, false);

      AppearanceBuilder.setColor(appearance, fillColor);

      // The fill is built directly from the outline points with zero offsets, so it lies in the
      // plane the outline already occupies.
      Shape3D shape = ShapeBuilder.buildPolygon(this.getOutlineVertices(),
        0.0,
        0.0,
        0.0,
        true,
        fillColor,
        0.0F,
        appearance,
        false);

      if (shape != null) {
        tgt.addChild(shape);
      }
    }

    // Draw the object highlights after the drawing of the overall mesh
    this.drawHighlights(tgt, parent);
  }

  /**
   * Draw into the view using standard Java2D graphics.
   *
   * @param parent       View to draw into
   * @param graphicsObj2 Graphics2D on which to draw the shape
   */
  @Override
  public void paintHandles(final Condition parent, final Graphics2D graphicsObj2) {

    // The body is painted first, so the vertex markers painted below appear on top of it.
    this.drawBody2d(parent, graphicsObj2);

    final Color vertexColor = Condition.colorFor(
      SelectionState.SELECTED_VERTEX,
      "",
      this.getDrawScale(),
      null,
      parent);

    // The polygon points are projected to screen positions, and the markers below are placed at
    // these positions.
    final List<?> vertices = this.projectPoints(this.polygon);

    // Without vertices, a coordinate system or more than one segment
    // only the constraints are drawn.
    if (CollectionUtil.isEmpty((Collection<?>) vertices) ||
      (this.frame == null) || (this.getSegmentCount() <= 1)) {
      // Draw the constraints
      this.drawConstraints(parent, graphicsObj2);
      return;
    }

    final UiFlags uiFlags = new UiFlags(parent);

    // Markers are painted only while dragging or when selected; the active vertex gets a 12 pixel
    // marker and a different composite, the others 6 pixels, and every path ends by drawing
    // constraints.
    if (uiFlags.isDragging() || this.isSelected()) {
      for (int i = 0; i < vertices.size(); i++) {
        // Enlarge the active vertex
        final int size = (i != this.getActiveVertex()) ? 6 : 12;

        final Composite composite = i != this.getActiveVertex() ?
          AppearanceFactory.alphaHalf :
          AppearanceFactory.alphaLow;

        RuntimeInfo.drawMarker(
          (Angle) vertices.get(i),
          size, parent,
          graphicsObj2,
          this.getDrawScale(),
          vertexColor,
          true,
          true,
          composite,
          false);
      }

      // Draw the constraints
      this.drawConstraints(parent, graphicsObj2);
      return;
    }

    // Render the constraints
    this.drawConstraints(parent, graphicsObj2);
  }

  @Override
  public List<String> describeProperties() {
    return super.describeProperties();
  }

  /**
   * Recompute display data.
   */
  @Override
  public void loadProperties(final List<String> referenceMappings, final PictureList bundles) {

    // Runs the super load first, then rebuilds content with null read options, updates the
    // geometry and finally the bounds.
    super.loadProperties(referenceMappings, bundles);

    this.readContentOnly((ReadOptions) null);
    this.updateGeometry();

    this.updateBounds();
  }

  @Override
  public int getTypeCode() {
    return PrimitiveBody.TYPE_ID;
  }

  @Override
  public double distanceTo(final double fx, final double fy, final double fz) {

    // A placed circle is measured in the fitted frame and an unplaced one in the nominal frame.
    final Conversions coords = this.placed ? this.fittedFrame : this.frame;

    double min = Double.POSITIVE_INFINITY;

    // If this is a rectangle
    if (strings[5].equals(getAttribute(strings[79]))) {
      // Use the surface distance function
      final SurfaceModel mainSurf = this.placed && (this.fittedSurface != null) ?
        this.fittedSurface : this.surface;

      // When no valid surface is available the rectangle distance stays at positive infinity, so
      // only the mesh distance can lower it.
      if ((mainSurf != null) && (mainSurf.isValid())) {
        min = mainSurf.distance(fx, fy, fz);
      }
    } else {
      // Compute a distance to the circle in the local coordinate system
      min = Math.abs(PlaneGeometry.distanceToCircle(coords.localX(fx, fy, fz),
        coords.localY(fx, fy, fz),
        0,
        0,
        this.getSizeA() / 2.0));
    }

    if (this.meshNode != null) {
      final double md = this.meshNode.distanceTo(fx, fy, fz);

      // The mesh distance wins only when it is smaller in absolute value, and its sign is kept.
      if (Math.abs(md) < Math.abs(min)) {
        min = md;
      }
    }

    return min;
  }

  @Override
  public Mesh getBounds() {

    // Combines the measurable mesh and the outline polygon, and stays empty when there is neither.
    final Mesh mesh = new Mesh();

    if (this.meshNode != null) {
      mesh.add(this.meshNode.getMeasurableMesh());
    }

    final List<Position2> coords = this.getOutlineVertices();

    if (!CollectionUtil.isEmpty((Collection<?>) coords)) {

      mesh.add(MeshBuilder.fromPolygon(coords));
    }

    return mesh;
  }

  @Override
  public List<Angle> samplePoints(final Angle origin) {
    // Returns null rather than an empty list, so callers must handle null.
    return null;
  }

  /**
   * Get current object label
   *
   * @return the current object name
   */
  @Override
  public String getName() {
    // Return the first name, else the cached one
    return CollectionUtil.isEmpty(this.names)
      ? (this.cachedName != null ? this.cachedName : "")
      : this.names.get(0);
  }

  @Override
  public int findCornerIndex() {

    // Seven fields are checked in a fixed order and the first type other than 1 is returned; if
    // the first two are 1 and the third is 0, the result is 0, and 1 comes back only when all
    // seven are 1.
    int result = this.getFieldType(ParsedRef.keyFor(strings[131]));

    if (result != 1) {
      return result;
    }

    result = this.getFieldType(ParsedRef.keyFor(strings[112]));

    if (result != 1) {
      return result;
    }

    result = this.getFieldType(ParsedRef.keyFor(strings[66]));

    if (result != 1) {
      return result;
    }

    result = this.getFieldType(ParsedRef.keyFor(strings[74]));

    if (result != 1) {
      return result;
    }

    result = this.getFieldType(ParsedRef.keyFor(strings[65]));

    if (result != 1) {
      return result;
    }

    result = this.getFieldType(ParsedRef.keyFor(strings[93]));

    if (result != 1) {
      return result;
    }

    result = this.getFieldType(ParsedRef.keyFor(strings[81]));

    if (result != 1) {
      return result;
    }

    return 1;
  }

  @Override
  public String getTooltip() {
    return super.getTooltip();
  }

  /**
   * Get the kind of the object.
   *
   * @return the kind of this object
   */
  @Override
  @Deprecated
  public String getType() {
    // The frame hint is checked before the mode, and the comparisons ignore case, so the hint
    // decides the kind even for a rectangle.
    final String frameHint = formatValue(strings[100]);

    if (strings[58].equalsIgnoreCase(frameHint)) {
      return strings[30];
    }

    final String mode = formatValue(strings[79]);

    // The mode value in strings[127] maps to the MODE_KEY entry, RECTANGLE_MODE maps to itself,
    // and any other mode falls back to the base kind.
    if (strings[127].equalsIgnoreCase(mode)) {
      return strings[44];
    }

    if (strings[5].equalsIgnoreCase(mode)) {
      return strings[5];
    }

    return this.getBaseKind();
  }

  @Override
  public Date getStartDate() {

    // Returns the current time, not a stored date, and only for a placed main-side element;
    // getEndDate does the same for the other side.
    if (this.isPlaced() && this.isFromMain()) {
      return new Date();
    }

    return null;
  }

  @Override
  public Date getEndDate() {

    if (this.isPlaced() && !this.isFromMain()) {
      return new Date();
    }

    return null;
  }

  public boolean isFromMain() {
    // The side is decided only by the suffix of the placement name.
    return this.getPlacementName().endsWith(strings[105]);
  }

  /**
   * Returns the reference to export for the given geometry reference, or null if none.
   */
  @Override
  protected ParsedRef mapReference(final ParsedRef ar) {

    // Keys in remapKeys are dropped on the main side and renamed elsewhere, keys in
    // passThroughKeys are kept on the main side and dropped elsewhere, and all other references
    // pass through on both sides.
    if (ar == null) {
      return null;
    }

    ParsedRef result = null;

    final boolean fromIsMain = this.isFromMain();

    final String value = PrimitiveBody.remapKeys.get(ar.baseName);

    if (value != null) {
      if (fromIsMain) {
        result = null;
      } else {
        // String.replace renames every occurrence of the base name inside the raw text, not just
        // its first one.
        result = new ParsedRef(ar.rawText.replace(ar.baseName, value));
      }
    } else if (PrimitiveBody.passThroughKeys.containsKey(ar.baseName)) {
      if (fromIsMain) {
        result = ar;
      } else {
        result = null;
      }
    } else {
      result = ar;
    }

    if (result == null) {
      return null;
    }

    return result;
  }

  @Override
  public String getPrimaryText() {

    // The partner may be absent, and joinLabels then treats its label as null.
    final ElementData coparent = SceneSettings.getPartner(this);

    final String otherLabel = coparent != null ? coparent.getLabel() : null;

    return PrimitiveBody.joinLabels(this.getLabel(), otherLabel, this.isFromMain(), strings[132]);
  }

  @Override
  public String getNotes() {

    final ElementData coparent = SceneSettings.getPartner(this);

    final String fromNotes;
    final String toNotes;

    // Notes are ordered from main side to other side no matter which partner is asked.
    if (this.isFromMain()) {
      fromNotes = this.getOwnNotes();
      toNotes = coparent != null ?
        coparent.getOwnNotes() : null;
    } else {
      fromNotes = coparent != null ?
        coparent.getOwnNotes() : null;

      toNotes = this.getOwnNotes();
    }

    // Returns null only when both notes are null, and "" only when both are exactly empty.
    if ((fromNotes == null) && (toNotes == null)) {
      return null;
    }

    if ("".equals(fromNotes) && "".equals(toNotes)) {
      return "";
    }

    String label = "";

    // Blank notes are skipped and a newline is added only between two non-blank notes; "a" and "b"
    // give "a\nb", "a" and null give "a", and null with "" gives "".
    if (!CollectionUtil.isBlank(fromNotes)) {
      label = fromNotes;
    }

    if (!CollectionUtil.isBlank(toNotes)) {

      if (!CollectionUtil.isBlank(label)) {
        label += "\n" + toNotes;
      } else {
        label = toNotes;
      }
    }

    return label;
  }

  @Override
  public String getSecondaryText() {

    final ElementData coparent = SceneSettings.getPartner(this);

    final String otherLabel = coparent != null ? coparent.getSubLabel() : null;

    // Same pairing as getPrimaryText, but with no spacer between the two sub-labels.
    return PrimitiveBody.joinLabels(this.getSubLabel(),
      otherLabel, this.isFromMain(), "");
  }

  /**
   * Orders the labels from main side to other side, returns null when both are null and "" when
   * both are exactly empty, turns blank labels into "", and always inserts the spacer; "A", null
   * and "-" give "A-".
   */
  private static String joinLabels(final String inner, final String outer,
                          final boolean fromIsMain, final String spacer) {

    final String fromLabel = fromIsMain ? inner : outer;

    final String toLabel = fromIsMain ? outer : inner;

    if ((fromLabel == null) && (toLabel == null)) {
      return null;
    }

    if ("".equals(fromLabel) && "".equals(toLabel)) {
      return "";
    }

    return
      (CollectionUtil.isBlank((fromLabel)) ? "" : fromLabel) + spacer
        + ((CollectionUtil.isBlank((toLabel)) ? "" : toLabel));
  }

  @NotNull
  @Override
  public String getCategory() {
    return strings[89];
  }

  /**
   * Get a user friendly name for this object.
   *
   * @return the description of this object for the user
   */
  @Override
  @NotNull
  public String getDescription() {
    // The message is chosen by the kind from getType, and any kind not tested here uses the last
    // message.
    final String kind = this.getType();

    if (strings[96].equals(kind)) {
      return Messages.get(strings[47], new Object[0]);
    }

    if (strings[44].equals(kind)) {
      return Messages.get(strings[69], new Object[0]);
    }

    if (strings[5].equals(kind)) {
      return Messages.get(strings[3], new Object[0]);
    }

    return Messages.get(strings[40], new Object[0]);
  }

  /**
   * Generate a transfer object for this object.
   *
   * @param name     Name to give to the object
   * @param pointSet Object to import
   * @return a property map with transfer properties or null if there is no coordinate system.
   */
  @Override
  public PropertyMap configureFor(final String name, final PropertyMap pointSet) {

    // Without a nominal frame nothing is exported and null is returned.
    if (this.frame == null) {
      return null;
    }

    final PropertyMap ownProps = super.configureFor(name, pointSet);

    // The super result is expected to hold this entry under strings[41]; it is changed in place
    // and the same map is returned.
    final Unused bundle = (Unused) ownProps.get(strings[41]);

    bundle.updated = true;

    // Images for this export go to a folder named after the element id inside the configured image
    // directory, and results go to that same folder.
    final Path imagesFolder = Paths.get(
      ConfigSnapshot.current().getImageDirectory(),
      Long.toString(this.getId()));

    bundle.imageFolder = imagesFolder;

    bundle.imageName = strings[134];

    bundle.resultFolder = imagesFolder;

    // Frame moved to the middle of the thickness
    final Conversions thicknessCoords = new Conversions(this.frame);

    // The origin moves to the middle of the slab built in loadFromSource; a thickness of 2 puts it
    // at local z -1, between -2 and 0.
    thicknessCoords.moveOrigin(this.frame.toGlobal(0, 0, -0.5 * this.thickness));

    bundle.setFrame(thicknessCoords);

    bundle.setThicknessFrame(thicknessCoords, this.getUnits());

    bundle.setOwner(SceneSettings.exportOwner);
    bundle.setGroup(SceneSettings.exportGroup);
    bundle.setSite(SceneSettings.exportSite);
    bundle.setStage(SceneSettings.exportStage);

    bundle.smooth = true;
    // Soft corners follow the scene setting only for a solid element and are off otherwise.
    bundle.softCorners = this.isSolid() ? SceneSettings.softCorners : false;

    bundle.normals = SceneSettings.exportNormals;
    bundle.colors = SceneSettings.exportColors;

    bundle.textures = SceneSettings.exportTextures;

    bundle.format = 2;

    // Return the same property map
    return ownProps;
  }

  /**
   * Reset the vertices to the default, which is an equilateral triangle or a rectangle.
   *
   * @return true if the reset was successful
   */
  @Override
  public boolean updateFrameSize() {
    // Needs both the nominal frame and the image frame; without either nothing changes and false
    // is returned.
    if (this.frame == null) {
      return false;
    }

    final Conversions coords = this.getImageFrame();

    if (coords == null) {
      return false;
    }

    if (strings[5].equals(getAttribute(strings[79]))) {
      // The default polygon is laid out in the image frame, not the nominal frame.
      this.polygon = coords.rectangleCorners(0, 0, 0, this.width, this.height);
    } else {
      // Three points on the circle
      final double radius = 0.5 * this.width;

      double angle = 0;

      // Three points 120 degrees apart on a circle of radius width / 2; a width of 2 gives (1, 0),
      // (-0.5, 0.866) and (-0.5, -0.866).
      final double incr = 2.0 * Math.PI / 3.0;

      this.polygon = new ArrayList<>();

      for (int i = 0; i < 3; i++) {
        this.polygon.add(new Position2(coords.toGlobal(
          radius * Math.cos(angle),
          radius * Math.sin(angle),
          0.0)));
        angle += incr;
      }
    }

    // The element is marked placed before fitting, because recomputeVertices returns early unless
    // the element is placed and a fitted frame exists.
    this.placed = true;
    this.updateGeometry();
    // Geometry is updated before the trace so a fitted frame can exist, and again after it so the
    // outline follows the moved points; true is returned even if the trace moves nothing.
    this.recomputeVertices();
    this.updateGeometry();
    // The state after the reset becomes the base state.
    this.baseState = this.currentState;
    this.placed = true;

    this.setModified(true);

    return true;
  }

  /**
   * Fits the shape to the outline traced in the image and moves the vertices accordingly.
   *
   * @return true if the vertices were moved
   */
  @Override
  public boolean recomputeVertices() {
    // Each missing precondition (placement, fitted frame, image bounds, image) returns false
    // before any vertex changes.
    if (!this.isPlaced()) {
      return false;
    }

    if (this.fittedFrame == null) {
      return false;
    }

    final ImageBounds bounds = this.getImageBounds();

    if (bounds == null) {
      return false;
    }

    final Conversions coords = this.getImageFrame();

    final BufferedImage b = this.getPicture(0).getImage();

    if (b == null) {
      return false;
    }

    // delta is world width per image pixel; bounds 10 wide over a 500 pixel image give 0.02.
    final int waveCount = b.getWidth();

    final double delta = bounds.width / waveCount;

    // The search area is enlarged by the trace margin
    List<Position2> vertices = null;

    // This trace choice reads the attribute strings[53] and compares it with strings[34], not the
    // mode attribute used elsewhere.
    if (strings[34].equals(getAttribute(strings[53]))) {
      // The search box grows by the trace margin on every side; width 4 with margin 0.5 becomes 5.
      final Range rect = new Range(
        this.width + 2.0 * SceneSettings.traceMargin,
        this.height + 2.0 * SceneSettings.traceMargin);

      vertices = ImageTracer.traceRectangle(b,
        delta,
        coords, SceneSettings.traceLevel, null,
        rect, null);
    } else {
      // The circle search radius is half the width plus the trace margin.
      final double valueX = 0.5 * this.width + SceneSettings.traceMargin;

      vertices = ImageTracer.traceCircle(b,
        delta,
        coords, SceneSettings.traceLevel, null,
        valueX, 0.0);
    }

    if (CollectionUtil.isEmpty((Collection<?>) vertices)) {
      return false;
    }

    final FitResult box = FitResult.fit(vertices, Tolerances.FIT, true);

    // A fit whose error exceeds 1e-5, or that has no centre, is rejected and the polygon is left
    // unchanged.
    if ((box.error > 1.0E-5) || (box.center == null)) {
      return false;
    }

    // Move each vertex by the fitted transformation
    final List<Position2> newVertices = new ArrayList<>();

    // The new points are collected separately, so a null transform part way through leaves the
    // polygon unchanged.
    for (final Position2 vertice : this.polygon) {

      final Angle diff = ViewMath.transformPoint(
        box.origin,
        box.center,
        vertice,
        box.center);

      if (diff == null) {
        return false;
      }

      // Store the new position
      newVertices.add(new Position2(diff));
    }

    // Set the vertices.
    this.polygon = newVertices;
    // Translate to outlines
    this.updateGeometry();

    // A successful trace becomes the new base state and marks the element modified.
    this.baseState = this.currentState;
    this.placed = true;

    this.setModified(true);
    this.invalidate();

    return true;
  }

  @Override
  public int findNearestVertex(int screenX, int screenY, Condition parent, Angle translate, double stab) {

    // -1 means no vertex was picked, and an empty or null polygon always yields it.
    if (CollectionUtil.isEmpty((Collection<?>) this.polygon)) {
      // Return that the geometry is not selected
      return -1;
    }

    // Picking is done on the polygon's screen projection, with stab as the pick tolerance.
    return Picking.pickIndex(screenX,
      screenY,
      this.projectPoints(this.polygon),
      null,
      parent,
      stab);
  }

  @Override
  public PropertyMap getProperties() {

    final PropertyMap result = super.getProperties();

    // Add on a copy of the vertices
    final List<Position2> convertedVertices = new ArrayList<>(this.polygon.size());

    for (final Position2 point : this.polygon) {
      convertedVertices.add(new Position2(point));
    }

    result.put(strings[68], convertedVertices);

    final Direction direction = this.getDirection();
    if (direction != null) {
      // The direction entry is added only when a direction exists.
      result.put(strings[102], Integer.valueOf(directionIndex(direction.getValue())));
    }

    return result;
  }

  /**
   * Perform the edit operation described into the coordinate system passed in.
   *
   * @param ed  - Edit context with the vertices and the locked elements
   * @param tf1 - Matrix applied to the edited vertices
   */
  @Override
  public void applyEdit(final EditContext ed, final Matrix tf1) {

    if ((tf1 == null) || (ed == null)) {
      return;
    }

    // The edited vertex list must use the same indices as this.polygon, because transformVertices
    // writes results back index by index.
    final ArrayList<Position2> set = (ArrayList<Position2>) ed.get(strings[18]);

    if (set == null) {
      return;
    }

    final int itemIndex = ed.getInt(strings[42], -1);

    // If no target dimension was specified then
    // assume none were locked.
    final TargetDimension targetDimension = ed.getTargetDimension();

    // A missing target dimension counts as unlocked, so every vertex is transformed.
    final boolean isFreeScale = (targetDimension == null) ? true : !targetDimension.locked;

    final EditSet srcFrame = ed.getEdits();

    if (srcFrame == null) {
      // Not supported at this time
      return;
    }

    // No side is snapped and no edit set is passed, so only this.polygon receives the results: all
    // vertices when free, otherwise just the item index.
    final boolean didMove = PrimitiveBody.transformVertices(
      set,
      tf1,
      itemIndex,
      -1,
      isFreeScale,
      null,
      this.polygon);

    if (didMove) {
      this.invalidate();
      this.updateGeometry();
      this.notifyChanged();
    }
  }

  /**
   * Transforms source vertices by the matrix and writes them into the edit set, the vertex list,
   * or both; it returns false only when there is nowhere to write or no index is chosen.
   */
  private static boolean transformVertices(final List<Position2> srcPolygon,
                           final Matrix tf1,
                           final int lockedVertNum,
                           final int snappedSideNum,
                           final boolean isFreeScale,
                           final EditSet edits,
                           final List<Position2> vu) {

    // If no structure in which to write changes, exit
    if ((edits == null) && (vu == null)) {
      return false;
    }

    final boolean isLocked = (lockedVertNum != -1) || (snappedSideNum != -1);

    // Compile the set of vertex numbers to edit
    final List<Integer> vertexNums = new ArrayList<>();

    // With free scale or no lock every vertex is chosen, otherwise the locked vertex or the two
    // ends of the snapped side.
    if (isFreeScale || !isLocked) {
      // Add all vertices
      for (int sn = 0; sn < srcPolygon.size(); sn++) {
        vertexNums.add(sn);
      }
    } else if (lockedVertNum != -1) {
      vertexNums.add(lockedVertNum);
    } else if (snappedSideNum != -1) {
      // Add both vertex numbers that define the snapped side
      vertexNums.add(snappedSideNum);

      // The side's second vertex wraps around; side 3 of a four-point polygon uses vertices 3 and
      // 0.
      final int nextVertexVum = (snappedSideNum + 1) % srcPolygon.size();

      vertexNums.add(nextVertexVum);
    }

    if (CollectionUtil.isEmpty(vertexNums)) {
      return false;
    }

    for (final Integer vn : vertexNums) {
      final Angle edit = Coordinates.transform(srcPolygon.get(vn), tf1);

      if (edits != null) {
        edits.put(vn, edit);
      }

      if (vu != null) {
        // List.set requires the target list to already hold every index being written.
        vu.set(vn, new Position2(
          edit));
      }
    }

    return true;
  }

  @Override
  public boolean readState(final DataInputStream in, final String mapKey,
                   final String schemaId) {

    // The super result is not used; success depends only on regenerating the geometry below.
    super.readState(in, mapKey, schemaId);

    final String intermediate = (mapKey != null) ? mapKey : strings[17];

    final String trimmed = intermediate.trim();

    final String bundleKey = trimmed.toLowerCase();

    try {
      // Regenerate the geometry from the read content
      this.readContentOnly((ReadOptions) null);

      this.updateGeometry();

      this.updateBounds();

      return true;
    } catch (final Exception e) {
      Log.logger.debug(Log.describe(e));
      return false;
    }
  }

  /**
   * Get the export names of the frame-dependent properties.
   */
  @Override
  public Map<LinkTarget, String> getPropertyLabels() {
    // Adds fourteen frame entries to the map returned by super and changes it in place.
    final Map<LinkTarget, String> parentConnections = super.getPropertyLabels();

    parentConnections.put(FrameProperty.CENTER_X, strings[99]);
    parentConnections.put(FrameProperty.CENTER_Y, strings[110]);
    parentConnections.put(FrameProperty.CENTER_Z, strings[56]);
    parentConnections.put(FrameProperty.LENGTH_U, strings[94]);
    parentConnections.put(FrameProperty.LENGTH_V, strings[45]);
    parentConnections.put(FrameProperty.DIR_X_X, strings[26]);
    parentConnections.put(FrameProperty.DIR_X_Y, strings[125]);
    parentConnections.put(FrameProperty.DIR_X_Z, strings[86]);
    parentConnections.put(FrameProperty.DIR_Y_X, strings[37]);
    parentConnections.put(FrameProperty.DIR_Y_Y, strings[64]);
    parentConnections.put(FrameProperty.DIR_Y_Z, strings[116]);
    parentConnections.put(FrameProperty.DIR_Z_X, strings[32]);
    parentConnections.put(FrameProperty.DIR_Z_Y, strings[138]);
    parentConnections.put(FrameProperty.DIR_Z_Z, strings[13]);
    return parentConnections;
  }

  @Override
  public Map<LinkTarget, String> getPropertyValues() {
    final Map<LinkTarget, String> propValues = super.getPropertyValues();

    // Values are taken from frame 1
    final Conversions coords = this.getFrame(1);

    if (coords != null) {
      // The translation and all three axis vectors are converted from this element's units to the
      // application's unit system before being written.
      final Angle loc = UnitConverter.convertPoint(
        coords.getTransform().getTranslation(),
        this.getUnits(),
        Application.getInstance().getUnitSystem());

      final Unit xAxis = coords.getXAxis();
      final Unit yAxis = coords.getYAxis();
      final Unit zAxis = coords.getZAxis();

      final Vector3 xAxisColumn = UnitConverter.convertVector(
        xAxis.toVector(),
        this.getUnits(),
        Application.getInstance().getUnitSystem());
      final Vector3 yAxisColumn = UnitConverter.convertVector(
        yAxis.toVector(),
        this.getUnits(),
        Application.getInstance().getUnitSystem());
      final Vector3 zAxisColumn = UnitConverter.convertVector(
        zAxis.toVector(),
        this.getUnits(),
        Application.getInstance().getUnitSystem());

      ReportExporter.putValue(Anchor.CENTER_X, loc.x, propValues);
      ReportExporter.putValue(Anchor.CENTER_Y, loc.y, propValues);
      ReportExporter.putValue(Anchor.CENTER_Z, loc.z, propValues);

      ReportExporter.putValue(FrameProperty.LENGTH_U, this.sideLengthA,
        propValues);
      ReportExporter.putValue(FrameProperty.LENGTH_V, this.sideLengthB,
        propValues);

      ReportExporter.putValue(FrameProperty.DIR_X_X, xAxisColumn.x, propValues);
      ReportExporter.putValue(FrameProperty.DIR_X_Y, xAxisColumn.y, propValues);
      ReportExporter.putValue(FrameProperty.DIR_X_Z, xAxisColumn.z, propValues);
      ReportExporter.putValue(FrameProperty.DIR_Y_X, yAxisColumn.x, propValues);
      ReportExporter.putValue(FrameProperty.DIR_Y_Y, yAxisColumn.y, propValues);
      ReportExporter.putValue(FrameProperty.DIR_Y_Z, yAxisColumn.z, propValues);
      ReportExporter.putValue(FrameProperty.DIR_Z_X, zAxisColumn.x, propValues);
      ReportExporter.putValue(FrameProperty.DIR_Z_Y, zAxisColumn.y, propValues);
      ReportExporter.putValue(FrameProperty.DIR_Z_Z, zAxisColumn.z, propValues);
    }

    return propValues;
  }

  @Override
  public Stream<LinkTarget> getPropertyKeys() {
    // Every FrameProperty key is appended after the inherited keys.
    return Stream.concat(super.getPropertyKeys(), Stream.of(FrameProperty.values()));
  }

  @Override
  public Object getProperty(final LinkTarget key) {

    // Only the frame-specific properties are handled here
    final FrameProperty propertyType = key.as(FrameProperty.class);
    // Keys that are not FrameProperty go to the super class; frame keys are logged as errors and
    // return null.
    if (propertyType == null) {
      return super.getProperty(key);
    }

    // Frame properties cannot be read individually
    Log.logger.error(strings[95]
      + this.getClass().getSimpleName() + strings[85] + key + "");
    return null;
  }

  @Override
  public boolean setProperty(LinkTarget key, final Object val, final boolean moved) {

    final FrameProperty propertyType = key.as(FrameProperty.class);
    if (propertyType == null) {
      // Keys that are not FrameProperty go to the super class; frame keys are logged as errors and
      // return false.
      return super.setProperty(key, val, moved);
    }

    // Frame properties cannot be set individually
    Log.logger.error(strings[98]
      + this.getClass().getSimpleName() + strings[12] + key + "");
    return false;
  }

  @Override
  public Profile buildProfile(final boolean closed, final boolean simplify, final double tolerance,
                              final int segments, final double offset, final boolean flipped,
                              final boolean merged) {
    // All parameters are ignored; the outline is used, or the corner points when there is no
    // outline.
    return Profiles.fromPolygon(this.getOutlineVertices() != null ? this.getOutlineVertices() : this.getVertices(), null);
  }

  public Profile getOwnProfile() {
    // Uses frame 0 once placed and the base frame before that; a rectangle uses both sizes and a
    // circle uses radius getSizeA() / 2.
    final Conversions coords = this.isPlaced() ? this.getFrame(0) : this.getBaseFrame();

    if (strings[5].equals(getAttribute(strings[79]))) {
      return Profiles.rectangle(coords, this.getSizeA(), this.getSizeB());
    }

    return Profiles.circle(coords, this.getSizeA() / 2.0);
  }

  public Profile getJoinedProfile() {
    // Returns null unless the partner is also a PrimitiveBody.
    if (!(SceneSettings.getPartner(this) instanceof PrimitiveBody partner)) {
      return null;
    }

    // Each side prefers its fitted frame and falls back to its nominal frame, and the partner's
    // frame is inverted before the two are joined.
    final Conversions coords = new Conversions(this.fittedFrame != null ? this.fittedFrame : this.frame);
    final Conversions partnerCoords = new Conversions(partner.fittedFrame != null ? partner.fittedFrame : partner.frame);

    partnerCoords.invert();

    if (strings[5].equals(getAttribute(strings[79]))) {
      return Profiles.joinRectangles(coords, this.getSizeA(), this.getSizeB(),
        partnerCoords, partner.getSizeA(), partner.getSizeB(), false);
    }

    return Profiles.joinCircles(coords, this.getSizeA() / 2.0,
      partnerCoords, partner.getSizeA() / 2.0, false);
  }

  /**
   * Returns the fitted side length once placed and the nominal width before; a 4 by 2 rectangle
   * has getSizeA 4 and getSizeB 2 after fitting.
   */
  public double getSizeA() {
    // Use the nominal size until the geometry is defined
    return this.placed ? this.sideLengthA : this.width;
  }

  public double getSizeB() {
    return this.placed ? this.sideLengthB : this.height;
  }

  @Override
  public List<Pair<String, String>> getPropertyPairs(final String orderingId) {

    // The partner may be missing, and its fields then show as "".
    final ElementData coparent = SceneSettings.getPartner(this);

    final List<Pair<String, String>> labelSet
      = new ArrayList<>();

    labelSet.add(new Pair<>(strings[62], this.getTypeLabel()));

    labelSet.add(new Pair<>(strings[79], formatValue(strings[79])));

    labelSet.add(new Pair<>(strings[38], formatValue(strings[38])));

    labelSet.add(new Pair<>(strings[36], this.getNotes()));

    // Thickness and width are taken in thousandths, truncated and concatenated; thickness 0.5 and
    // width 2 give "5002000".
    final String snStr = (int) (1000 * this.thickness) + ""
      + (int) (1000 * this.width);

    labelSet.add(new Pair<>(strings[76], snStr));

    String s1 = this.getFieldText(strings[10]);

    // The field text is blanked for an unplaced element when the ordering is "", or for an
    // unplaced partner when the ordering is strings[122].
    if ((!this.placed && orderingId.equals("")) ||
      ((coparent != null) && !coparent.isPlaced() && orderingId.equals(strings[122]))) {
      s1 = "";
    }

    labelSet.add(new Pair<>(strings[9], s1));

    // Ordering "" lists this element's fields, strings[121] lists the partner's, strings[28] adds
    // entries that depend on scene options, and any other ordering keeps only the common entries
    // above.
    if ("".equals(orderingId)) {
      labelSet.add(new Pair<>(strings[43], this.getLabel()));
      labelSet.add(new Pair<>(strings[8], this.getFieldText(strings[123])));
      labelSet.add(new Pair<>(strings[97], this.getFieldText(strings[140])));
      labelSet.add(new Pair<>(strings[128], this.getFieldText(strings[0])));
      labelSet.add(new Pair<>(strings[106], this.getFieldText(strings[124])));
      labelSet.add(new Pair<>(strings[90], this.getFieldText(strings[71])));
      labelSet.add(new Pair<>(strings[117], this.getFieldText(strings[107])));
    } else if (strings[121].equals(orderingId)) {
      labelSet.add(new Pair<>(strings[14], (coparent != null) ? coparent.getLabel() : ""));

      labelSet.add(new Pair<>(strings[78], (coparent != null) ? coparent.getFieldText(strings[82]) :
        ""));

      labelSet.add(new Pair<>(strings[70], (coparent != null) ? coparent.getFieldText(strings[83]) :
        ""));

      labelSet.add(new Pair<>(strings[80], (coparent != null) ? coparent.getFieldText(strings[61]) :
        ""));

      labelSet.add(new Pair<>(strings[130], (coparent != null) ? coparent.getFieldText(strings[39]) :
        ""));

      labelSet.add(new Pair<>(strings[25], (coparent != null) ? coparent.getFieldText(strings[22]) :
        ""));

      labelSet.add(new Pair<>(strings[20], (coparent != null) ? coparent.getFieldText(strings[126]) :
        ""));
    } else if (strings[28].equals(orderingId)) {
      // The primary text is added once when either option is set, followed by one field for each
      // option that is set.
      if ((SceneSettings.hasOption(strings[108], this)) ||
        (SceneSettings.hasOption(strings[19], this))) {

        labelSet.add(new Pair<>(strings[14],
          this.getPrimaryText()));

        if (SceneSettings.hasOption(strings[108], this)) {

          labelSet.add(new Pair<>(strings[4],
            this.getFieldText(strings[51])));

        }

        if (SceneSettings.hasOption(strings[19], this)) {

          labelSet.add(new Pair<>(strings[114],
            this.getFieldText(strings[88])));

        }
      }
    }

    return labelSet;
  }

  @Override
  public PlaneHit intersectPlane(final Angle planeOrigin, final Vector3 planeNorm) {

    // Exit if the element is not editable
    if (!this.isEditable()) {
      return null;
    }

    PlaneHit selection = null;

    if (this.meshNode != null) {
      selection = this.meshNode.intersectPlane(
        planeOrigin, planeNorm);
    }

    return selection;
  }
}
