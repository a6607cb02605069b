/*
 * Models a four-cornered planar panel that is first laid out as target corners on a reference
 * frame and later placed by fitting a polygon to those corners. loadFromSource builds the target
 * corners and a plane model, updateCorners parses four source points from geometry text, and
 * alignCorners picks the rotation of the target corners closest to the current corners and stores
 * it as the polygon. rebuildOutline then derives the panel frame, offset and base points, pick
 * radius and bounds from that polygon. Painting, scene building, hit tests and property export all
 * read the shared polygon, frame, cornerPoints and placed flag. loadProperties and readState
 * rebuild derived state by calling loadFromSource, rebuildOutline and updateCorners in that order.
 */
package unnamed;

import measure.Angle;
import measure.Matrix;
import measure.Position2;
import measure.Range;
import measure.Unit;
import geometry.Vector3;

import annotations.NotNull;
import annotations.Nullable;

import app.bundle.FilterMode;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.DataInputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import javafx.util.Pair;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.vecmath.Tuple3f;

/**
 * Hit testing depends on placement. Before placed is set, distance, bounds, sample points and
 * classification come from cornerPoints and planeModel. After placement they come from the
 * superclass and the polygon.
 */
public class QuadPanel extends ElementData {
   /**
    * Returned by getTypeCode. Nothing else in this class reads it.
    */
   public static final int TYPE_ID = 3501;
   /**
    * Fraction of the panel's largest local extent that rebuildOutline uses as pickRadius. For
    * example, a 2 by 1 panel gets 0.15 × 2 = 0.3.
    */
   private static final float SNAP_RATIO = 0.15F;
   /**
    * Persisted by writeState and readState. loadProperties resets it to true and turns it false
    * only when its property line carries a non-blank value.
    */
   private boolean autoSpacing = true;
   /**
    * Multiplies getOffset() to give the distance by which rebuildOutline pushes offsetPoints
    * against the normal. alignCorners resets it to 1.
    */
   private int subdivisions = 1;
   /**
    * Filled only by rebuildOutline: the first four polygon corners shifted against the panel
    * normal. Cleared on every rebuild, so it is empty when the polygon has fewer than four points.
    */
   private List<Position2> offsetPoints = new ArrayList();
   /**
    * Unshifted copies of the first four polygon corners, rebuilt alongside offsetPoints.
    */
   private List<Position2> basePoints = new ArrayList();
   /**
    * Target corners laid out by the reference frame at its origin with the current width and
    * height. Stays null until loadFromSource runs with both source data and a reference frame.
    * alignCorners expects exactly four entries.
    */
   private List<Position2> cornerPoints = null;
   /**
    * Plane through target corners 0, 1 and 2. distanceTo and classify use it only while the panel
    * is not placed.
    */
   private SurfaceModel planeModel;
   /**
    * Index list from planeModel.indices(true), passed to Mesh.classify together with the plane.
    */
   protected List<Integer> cellIndices = null;
   /**
    * Name read from source data. getName falls back to it when the names list is empty.
    */
   private String displayName = null;
   /**
    * Distance between source points 0 and 1. computeState compares it with width, and commitEdits
    * uses it as a fitting edge. Reset to 0 on every updateCorners.
    */
   private double edgeLengthA = 0.0D;
   private double edgeLengthB = 0.0D;
   /**
    * Four points parsed by updateCorners, or null when there is no geometry data. commitEdits
    * refits them and writes them back as text.
    */
   private List<Angle> sourcePoints = null;
   /**
    * Frame whose x axis runs along source edge 0→1 and whose origin is the midpoint of source
    * points 0 and 2. updateCorners rebuilds it and resets it to null first.
    */
   private Conversions localFrame = null;
   /**
    * Lazy cache filled by getOrdinalMap. Because it is volatile, a thread reading it sees a fully
    * built array. Two threads racing may each build one, and the later assignment wins with equal
    * contents.
    */
   private static volatile int[] ordinalMap;
   /**
    * Text table indexed throughout the class for data keys, property names, type names and labels.
    * Its contents are fixed once the static initializer finishes.
    */
   private static final String[] strings;

   // Decodes the packed string table: two blocks of length-prefixed chunks, each with its own key.
   static {
      String[] decoded = new String[110];
      int count = 0;
      String packed = "";
      int packedLength = "".length();
      int chunkLength = 14;
      int position = -1;
      int key = 80;
      boolean secondBlock = false;

      // Each pass takes one chunk of chunkLength chars and XORs every char with key ^ mask, where
      // the mask cycles through seven values by position. The result is stored interned. The char
      // just after the chunk gives the length of the next chunk, and the next pass's pre-increment
      // skips over it.
      while(true) {
         ++position;
         char[] chars = packed.substring(position, position + chunkLength).toCharArray();
         int index = 0;

         do {
            int mask;
            switch(index % 7) {
            case 0:
               mask = 27;
               break;
            case 1:
               mask = 4;
               break;
            case 2:
               mask = 62;
               break;
            case 3:
               mask = 94;
               break;
            case 4:
               mask = 60;
               break;
            case 5:
               mask = 1;
               break;
            default:
               mask = 4;
            }

            chars[index] = (char)(chars[index] ^ (key ^ mask));
            ++index;
         } while(index < chars.length);

         decoded[count++] = new String(chars).intern();
         position += chunkLength;
         if (position < packedLength) {
            chunkLength = packed.charAt(position);
         } else if (secondBlock) {
            break;
         } else {
            // When the first block runs out, decoding restarts on the second block with its own
            // key and opening chunk length. The next exhaustion, with secondBlock set, ends the
            // loop.
            packed = "";
            packedLength = "".length();
            chunkLength = 28;
            position = -1;
            key = 108;
            secondBlock = true;
         }
      }

      strings = decoded;
   }

   public QuadPanel() {
   }

   public QuadPanel(App app, Project project) {
      super(app, project);
   }

   @Override
   public void setup(App app, Project project) {
      super.setup(app, project);
   }

   /**
    * Copies the name from source data and lays out the target corners on the reference frame.
    * Nothing beyond the superclass load happens without source data. Without a reference frame,
    * cornerPoints, planeModel and cellIndices keep their previous values.
    */
   @Override
   public void loadFromSource(ReadOptions options) {
      super.loadFromSource(options);
      if (this.sourceData != null) {
         String name = (String)this.sourceData.get(strings[86]);
         // A name already set is kept; the source name only fills a missing or empty one.
         // displayName is still updated either way so getName can fall back to it. The false
         // argument is passed through to setName as is.
         if (this.getName() == null || "".equals(this.getName())) {
            this.setName(name, false);
         }

         this.displayName = name;
         if (this.referenceFrame != null) {
            this.cornerPoints = this.referenceFrame.corners(0.0D, 0.0D, 0.0D, this.width, this.height);
            // Three corners are enough to fix the plane. Corner 3 is only used for bounds,
            // sampling and alignment.
            this.planeModel = new PlanarSurface(this.cornerPoints.get(0), this.cornerPoints.get(1), this.cornerPoints.get(2));
            this.cellIndices = this.planeModel.indices(true);
         }
      }

   }

   public SurfaceModel getPlaneModel() {
      return this.planeModel;
   }

   /**
    * Re-derives source points, edge lengths and localFrame from the geometry text each time it is
    * called. The derived fields are cleared before the geometry check, so stale values from
    * earlier data never survive a call without geometry.
    */
   @Override
   public void updateCorners() {
      super.updateCorners();
      this.edgeLengthA = 0.0D;
      this.edgeLengthB = 0.0D;
      this.sourcePoints = null;
      this.localFrame = null;
      if (!this.hasGeometryData()) {
         return;
      }

      String text = (String)this.geometryData.get(strings[89]);
      this.sourcePoints = new ArrayList();
      // The text must hold at least twelve numbers separated by single spaces, read as four
      // triples. Any numbers beyond twelve are ignored. A doubled space yields an empty part, and
      // parseDouble then throws NumberFormatException. For example, the triple "1 2 3" becomes the
      // point (-1, 3, 2).
      String[] parts = text.trim().split(" ");
      int index = 0;
      // Stored coordinates have x mirrored and y/z swapped.
      this.sourcePoints.add(new Angle(-Double.parseDouble(parts[index].trim()), Double.parseDouble(parts[index + 2].trim()), Double.parseDouble(parts[index + 1].trim())));
      index += 3;
      this.sourcePoints.add(new Angle(-Double.parseDouble(parts[index].trim()), Double.parseDouble(parts[index + 2].trim()), Double.parseDouble(parts[index + 1].trim())));
      index += 3;
      this.sourcePoints.add(new Angle(-Double.parseDouble(parts[index].trim()), Double.parseDouble(parts[index + 2].trim()), Double.parseDouble(parts[index + 1].trim())));
      index += 3;
      this.sourcePoints.add(new Angle(-Double.parseDouble(parts[index].trim()), Double.parseDouble(parts[index + 2].trim()), Double.parseDouble(parts[index + 1].trim())));
      index += 3;
      // Edge 0→1 and edge 1→2 are taken as the rectangle's two side lengths. computeState later
      // compares them with width and height.
      this.edgeLengthA = ViewMath.distance(this.sourcePoints.get(0), this.sourcePoints.get(1));
      this.edgeLengthB = ViewMath.distance(this.sourcePoints.get(1), this.sourcePoints.get(2));
      this.localFrame = new Conversions();
      Vector3 edgeA = new Vector3(this.sourcePoints.get(1).x - this.sourcePoints.get(0).x, this.sourcePoints.get(1).y - this.sourcePoints.get(0).y, this.sourcePoints.get(1).z - this.sourcePoints.get(0).z);
      edgeA.normalize();
      Vector3 edgeB = new Vector3(this.sourcePoints.get(2).x - this.sourcePoints.get(1).x, this.sourcePoints.get(2).y - this.sourcePoints.get(1).y, this.sourcePoints.get(2).z - this.sourcePoints.get(1).z);
      edgeB.normalize();
      // (A×B)×A lies in the plane of the two edges and is perpendicular to A. The frame's axes
      // therefore stay orthogonal even when the source edges are not at an exact right angle.
      Vector3 axisY = ViewMath.cross(ViewMath.cross(edgeA, edgeB), edgeA);
      this.localFrame.setAxes(edgeA, axisY, false, false);
      // The midpoint of the 0–2 diagonal is the centre of the quadrilateral when the four points
      // form a parallelogram.
      this.localFrame.setOrigin(ViewMath.midpoint(new Angle(this.sourcePoints.get(0)), new Angle(this.sourcePoints.get(2))));
   }

   /**
    * Starts from the shared fill step and adds extra entries when a frame exists. Those entries
    * hold the signed distances reported by the reference frame for the panel's width and height
    * edge vectors.
    */
   @Override
   public PropertyMap buildRenderInfo() {
      PropertyMap info = new PropertyMap();
      fillRenderInfo(info, -1, this.getType(), this.referenceFrame, this.width, this.height, this.frame, this.getProject());
      if (this.frame != null) {
         Vector3 widthVector = this.frame.transformVector(this.width, 0.0D, 0.0D);
         Vector3 heightVector = this.frame.transformVector(0.0D, this.height, 0.0D);
         double widthDistance = this.referenceFrame.signedDistance(widthVector.x, widthVector.y, widthVector.z);
         double heightDistance = this.referenceFrame.signedDistance(heightVector.x, heightVector.y, heightVector.z);
         info.put(ParsedRef.buildKey(strings[91], -1, -1, false, false, false, false, false), widthDistance);
         info.put(ParsedRef.buildKey(strings[40], -1, -1, false, false, false, false, false), heightDistance);
      }

      // Only panels of type strings[32] look for a partner, and the partner must be a QuadPanel of
      // the same type. putAll lets the partner entries overwrite any keys already present.
      if (strings[32].equals(this.getType())) {
         ElementData partner = SceneSettings.findPartner(this);
         if (partner != null && partner instanceof QuadPanel && strings[32].equals(partner.getType())) {
            QuadPanel partnerPanel = (QuadPanel)partner;
            PropertyMap partnerInfo = PanelGeometry.partnerInfo(this.referenceFrame, partnerPanel.getReferenceFrame(), this.frame, partnerPanel.getFrame(1), this.width, this.height, partnerPanel.getSizeX(), partnerPanel.getSizeY(), this.getProject());
            if (partnerInfo != null) {
               info.putAll(partnerInfo);
            }
         }
      }

      return info;
   }

   /**
    * Without geometry data, the result is 1 when getStatus() is 0 and -1 otherwise. With geometry,
    * it is 1 when width and height match the source edge lengths within
    * SceneSettings.sizeTolerance, and 0 otherwise.
    */
   @Override
   public int computeState() {
      if (!this.hasGeometryData()) {
         return this.getStatus() == 0 ? 1 : -1;
      } else {
         return !Tolerances.sizesMatch(this.width, this.height, this.edgeLengthA, this.edgeLengthB, SceneSettings.sizeTolerance) ? 0 : 1;
      }
   }

   /**
    * Chooses the cyclic order of the target corners that best matches the current cornerPoints. It
    * then stores that order as the polygon and marks the panel placed. The targetWidth and
    * targetHeight arguments are not read; the size comes from getSizeX and getSizeY.
    */
   @Override
   public void alignCorners(Conversions target, double targetWidth, double targetHeight) {
      // The pairing loops below index four corners on both sides, so any other count leaves the
      // panel unchanged.
      if (this.cornerPoints.size() != 4) {
         return;
      }

      double currentWidth = this.getSizeX();
      double currentHeight = this.getSizeY();
      List targetCorners = target.corners(0.0D, 0.0D, 0.0D, currentWidth, currentHeight);
      int start;
      if (currentWidth == currentHeight) {
         // A square can match the target in any of its four rotations.
         double[] errors = new double[4];

         for(int shift = 0; shift < 4; ++shift) {
            errors[shift] = 0.0D;

            for(int j = 0; j < 4; ++j) {
               // With shift 1, corner 0 is paired with target 1 and corner 3 with target (3 + 1) %
               // 4 = 0. The score is the mean squared distance over the four pairs.
               double distance = ViewMath.distance((Position2)targetCorners.get((j + shift) % 4), this.cornerPoints.get(j));
               errors[shift] += distance * distance;
            }

            errors[shift] /= 4.0D;
         }

         start = 0;
         double best = errors[start];

         // The strict comparison keeps the lowest shift on ties, so exactly equal errors keep the
         // unrotated order.
         for(int shift = 1; shift < 4; ++shift) {
            if (errors[shift] < best) {
               start = shift;
               best = errors[shift];
            }
         }
      } else {
         // A rectangle can only match unturned or turned by half a revolution.
         double[] errors = new double[2];

         for(int turn = 0; turn < 2; ++turn) {
            errors[turn] = 0.0D;

            for(int j = 0; j < 4; ++j) {
               // A quarter turn would swap width and height, so only shift 0 and shift 2 are
               // compared. For example, errors of [0.5, 0.02] give start 2 and the polygon order
               // targets 2, 3, 0, 1.
               double distance = ViewMath.distance((Position2)targetCorners.get((j + 2 * turn) % 4), this.cornerPoints.get(j));
               errors[turn] += distance * distance;
            }

            errors[turn] /= 4.0D;
         }

         start = 0;
         if (errors[1] < errors[0]) {
            start = 2;
         }
      }

      this.polygon = new ArrayList();

      // Corner j of the new polygon is target (j + start) % 4, so start rotates the target list
      // without reversing it.
      for(int j = 0; j < 4; ++j) {
         this.polygon.add((Position2)targetCorners.get((j + start) % 4));
      }

      // Placement resets subdivisions to 1 before rebuilding the outline, so the offset points use
      // a single step. rebuildOutline must run before the state and placed flag are committed,
      // because it rebuilds the frame that later painting and export read.
      this.subdivisions = 1;
      this.rebuildOutline();
      this.currentState = this.baseState;
      this.placed = true;
      this.markChanged(true);
   }

   @Override
   public List<Position2> getCornerPoints() {
      return this.cornerPoints;
   }

   @Override
   public List<Position2> getPolygon() {
      return this.polygon;
   }

   @Override
   public boolean isEditable(Settings3 settings, Condition condition) {
      // Editing depends only on the lock flag; settings and condition are not consulted.
      return this.isLocked() ? false : true;
   }

   /**
    * Projects the current and starting pointer positions into the scene and hands both to dragTo.
    * When dragTo reports a move, the outline is rebuilt. The method returns false before any
    * change when there is no selection.
    */
   @Override
   public boolean applyDrag(Settings3 settings, Condition condition, DragStart start, int x, int y, Angle point, boolean constrained, DbRecord record) {
      ViewState view = new ViewState(condition);
      int mode = view.mode;
      Conversions dragFrame = view.isEnabled() ? view.frameFor(this) : this.frame;
      DragProjection projection = new DragProjection(condition, new Range(x, y), new Range(start.startX, start.startY), this.getProject());
      Angle current = projection.currentPoint();
      Angle origin = projection.startPoint();
      // Because this returns when settings is null, the later settings.getModifiers() call cannot
      // see a null settings.
      if ((settings != null ? settings.getSelection() : null) == null) {
         return false;
      }

      Angle localCurrent = dragFrame.toLocal(current);
      Angle localOrigin = dragFrame.toLocal(origin);
      dragFrame.transformVector(localOrigin.x - localCurrent.x, localOrigin.y - localCurrent.y, 0.0D);
      boolean moved;
      // Mode 2 always drags without snapping. Every other mode snaps only when the modifiers
      // object exists and its snap flag is set.
      switch(mode) {
      case 2:
         moved = this.dragTo(settings, dragFrame, current, origin, false);
         break;
      default:
         moved = this.dragTo(settings, dragFrame, current, origin, settings.getModifiers() != null && settings.getModifiers().snap);
      }

      // Listeners are notified and the cached state is invalidated before the outline is rebuilt
      // from the moved polygon.
      if (moved) {
         this.notifyChanged();
         this.invalidate();
         this.rebuildOutline();
      }

      return moved;
   }

   /**
    * Gives rebuildOutline a fresh frame. The caller must set axes and origin on it right away.
    */
   private void resetFrame() {
      this.frame = new Conversions();
   }

   /**
    * Re-derives the offset and base points, the panel frame and pickRadius from the polygon. With
    * three or fewer polygon points, frame stays null and the point lists stay empty. Callers such
    * as cornerAt and commitEdits then return null or false.
    */
   @Override
   public void rebuildOutline() {
      super.rebuildOutline();
      this.offsetPoints.clear();
      this.basePoints.clear();
      // Clearing the frame first means a polygon whose edges give no direction also ends with no
      // frame, instead of keeping one from an earlier polygon.
      this.frame = null;
      double spacing = this.getOffset();
      if (this.polygon != null && this.polygon.size() > 3) {
         List points = new ArrayList();
         points.add(this.point(0));
         points.add(this.point(1));
         points.add(this.point(2));
         Vector3 normal = PlaneFit.normal(points);
         Unit normalUnit = normal != null ? new Unit(normal) : null;
         // The normal is turned to the same side as the reference frame's z axis, so the offset
         // always goes the same way relative to that frame whatever the corner winding.
         if (ViewMath.dot(normalUnit, this.referenceFrame.axisZ()) < 0.0D) {
            normalUnit.negate();
         }

         Unit edgeA = ViewMath.direction(this.point(0), this.point(1));
         Unit edgeB = ViewMath.direction(this.point(1), this.point(2));
         // For example, with getOffset() at 0.01 and subdivisions at 2, each offset point lies
         // 0.02 behind its corner along the normal.
         double offset = spacing * this.subdivisions;

         for(int i = 0; i < 4; ++i) {
            this.offsetPoints.add(new Position2((float)(this.point(i).x - offset * normalUnit.x), (float)(this.point(i).y - offset * normalUnit.y), (float)(this.point(i).z - offset * normalUnit.z)));
         }

         for(int i = 0; i < 4; ++i) {
            this.basePoints.add(new Position2(this.point(i).x, this.point(i).y, this.point(i).z));
         }

         if (edgeA != null && edgeB != null) {
            Unit referenceX = this.referenceFrame.axisX();
            Unit referenceY = this.referenceFrame.axisY();
            // Both edges are negated together. Because (-A)×(-B) equals A×B, the frame's normal
            // side is kept while its axes turn toward the reference x and y.
            if (ViewMath.dot(edgeA, referenceX) < 0.0D || ViewMath.dot(edgeB, referenceY) < 0.0D) {
               edgeA.negate();
               edgeB.negate();
            }

            this.resetFrame();
            this.frame.setAxes(edgeA, edgeB, false, false);
            this.frame.setOrigin(ViewMath.midpoint(this.point(0), this.point(2)));
            // The extents are measured in the new panel frame, so pickRadius follows the panel's
            // own size and not its orientation in the scene.
            double minX = Double.POSITIVE_INFINITY;
            double minY = Double.POSITIVE_INFINITY;
            double minZ = Double.POSITIVE_INFINITY;
            double maxX = Double.NEGATIVE_INFINITY;
            double maxY = Double.NEGATIVE_INFINITY;
            double maxZ = Double.NEGATIVE_INFINITY;
            Iterator iterator = this.polygon.iterator();

            while(iterator.hasNext()) {
               Position2 corner = (Position2)iterator.next();
               Position2 local = this.frame.toLocal(corner);
               if (local.x < minX) {
                  minX = local.x;
               }

               if (local.y < minY) {
                  minY = local.y;
               }

               if (local.z < minZ) {
                  minZ = local.z;
               }

               if (local.x > maxX) {
                  maxX = local.x;
               }

               if (local.y > maxY) {
                  maxY = local.y;
               }

               if (local.z > maxZ) {
                  maxZ = local.z;
               }
            }

            // For example, local extents of 2, 1 and 0 give a radius of 0.15 × 2 = 0.3.
            this.pickRadius = SNAP_RATIO * (float)Math.max(maxX - minX, Math.max(maxY - minY, maxZ - minZ));
         }

         // Bounds are refreshed whenever the polygon has more than three points, even when no
         // frame could be built.
         this.updateBounds();
      }
   }

   /**
    * Adds the panel geometry with faces, edges, back faces and outline on, and with guides
    * following SceneSettings.showGuides. Labels are added after the geometry.
    */
   @Override
   public void addToScene(BranchGroup group, Condition condition, RenderContext context) {
      this.buildScene(group, condition, SceneSettings.showGuides, true, true, true, false, false, true);
      this.addLabels(group, condition);
   }

   /**
    * Passes width, height and thickness twice, once per size slot of PanelGeometry.addPanel. Its
    * result reports whether geometry was added.
    */
   private boolean buildScene(BranchGroup group, Condition condition, boolean guides, boolean faces, boolean edges, boolean back, boolean plain, boolean unlabeled, boolean outline) {
      // A plain build turns off both fill and outline whatever the panel's own flags.
      boolean filled = plain ? false : this.isFilled();
      boolean outlined = plain ? false : this.isOutlined();
      // The label is empty for unlabeled builds and whenever no condition is given.
      String label = !unlabeled && condition != null ? this.labelFor(condition.getView()) : "";
      return PanelGeometry.addPanel(group, this.referenceFrame, this.frame, this.width, this.height, this.thickness, this.width, this.height, this.thickness, condition, guides, faces, edges, back, this.getAppearance(), label, outline, filled, outlined, this.getStyle(true), this.getDisplayMode(), this.getSelectedIndex(), this.getType(), this.subdivisions);
   }

   /**
    * Returns corner index of the panel in global coordinates, counter-clockwise from (-w/2, -h/2)
    * in the panel frame. For example, with width 2 and height 1, index 1 is local (1, -0.5, 0). It
    * returns null when there is no frame or the index is outside 0 to 3.
    */
   private Angle cornerAt(int index) {
      if (this.frame == null) {
         return null;
      } else if (index == 0) {
         return this.frame.toGlobal(-0.5D * this.width, -0.5D * this.height, 0.0D);
      } else if (index == 1) {
         return this.frame.toGlobal(0.5D * this.width, -0.5D * this.height, 0.0D);
      } else if (index == 2) {
         return this.frame.toGlobal(0.5D * this.width, 0.5D * this.height, 0.0D);
      } else {
         return index == 3 ? this.frame.toGlobal(-0.5D * this.width, 0.5D * this.height, 0.0D) : null;
      }
   }

   /**
    * Draws the base, then vertex handles, edges and guides, then labels. The drawing depends on
    * whether the view state is enabled and on its mode. When the view state is not enabled,
    * handles are drawn only for an active panel in a selection of more than one.
    */
   @Override
   public void paintHandles(Condition condition, Graphics2D graphics) {
      this.paintBase(condition, graphics);
      Workspace workspace = Workspace.get();
      Color color = Condition.colorFor(HighlightRole.SELECTED_VERTEX, "", this.getDisplayMode(), null, condition);
      Settings3 settings = Settings3.current();
      List points = this.projectPoints(this.polygon);
      if (!CollectionUtil.isEmpty((Collection)points) && this.referenceFrame != null) {
         ViewState view = new ViewState(condition);
         int mode = view.mode;
         if (view.isEnabled()) {
            for(int i = 0; i < points.size(); ++i) {
               // The selected vertex is drawn at double size, 12 against 6, with the highlighted
               // composite.
               int size = i != this.getSelectedIndex() ? 6 : 12;
               Composite composite = i != this.getSelectedIndex() ? Composites.REGULAR : Composites.HIGHLIGHTED;
               Painter.drawVertex((Angle)points.get(i), size, condition, graphics, this.getDisplayMode(), color, true, true, composite);
            }

            // Mode 1 draws edges, the hover highlight and plan guides. Mode 2 draws vertical
            // guides at the corners of the panel's box in the reference frame. Any other mode
            // draws only vertices.
            switch(mode) {
            case 1:
               if (!settings.simplified) {
                  if (strings[32].equals(this.getType())) {
                     Painter.drawLine((Angle)points.get(0), (Angle)points.get(1), 0.01D, Color.white, condition, graphics);
                  } else {
                     for(int i = 0; i < points.size(); ++i) {
                        // Edge i runs to point i + 1. The closing edge from the last point back to
                        // the first is drawn only when there are exactly four points. Panels of
                        // type strings[32] draw only edge 0–1.
                        if (i < points.size() - 1 || points.size() == 4) {
                           Painter.drawLine((Angle)points.get(i), (Angle)points.get((i + 1) % this.polygon.size()), 0.01D, Color.white, condition, graphics);
                        }
                     }
                  }

                  if (this.getHoverIndex() != -1) {
                     Painter.drawHighlight(this.handle(this.getHoverIndex()), null, workspace.getEnvironment(), this.colorOf(HighlightRole.SELECTED), condition, graphics);
                  }

                  if (this.referenceFrame != null && SceneSettings.showGuides) {
                     // Guides from each corner, dropped onto the reference plane, to its target corner.
                     for(int i = 0; i < this.polygon.size(); ++i) {
                        // Panels of type strings[32] only guide corners 0 and 1. Setting local z
                        // to 0 drops each frame corner onto the reference plane before drawing its
                        // guide.
                        if (!strings[32].equals(this.getType()) || i == 0 || i == 1) {
                           Angle corner = this.cornerAt(i);
                           Position2 target = this.cornerPoints.get(i);
                           Angle local = this.referenceFrame.toLocal(corner);
                           Angle projected = this.referenceFrame.toGlobal(local.x, local.y, 0.0D);
                           this.drawGuide(new Position2(projected), target, this.referenceFrame, condition, graphics, Color.cyan);
                        }
                     }

                     // The centre guide joins the midpoint of the polygon's 0–2 diagonal, dropped
                     // onto the plane, to the midpoint of the target diagonal. It is drawn only
                     // once the panel is placed.
                     if (this.cornerPoints != null && this.placed && this.polygon.size() > 2 && !strings[32].equals(this.getType())) {
                        Position2 center = ViewMath.midpoint(this.polygon.get(0), this.polygon.get(2));
                        Position2 targetCenter = ViewMath.midpoint(this.cornerPoints.get(0), this.cornerPoints.get(2));
                        Angle local = this.referenceFrame.toLocal(new Angle(center));
                        Angle projected = this.referenceFrame.toGlobal(local.x, local.y, 0.0D);
                        this.drawGuide(new Position2(projected), targetCenter, this.referenceFrame, condition, graphics, Color.cyan);
                     }
                  }
               }
               break;
            case 2:
               if (!settings.simplified && this.referenceFrame != null && SceneSettings.showGuides) {
                  // The box is built from the panel frame and size and expressed in
                  // reference-frame coordinates. Each guide runs from its minimum z to its maximum
                  // z at one corner of the box footprint.
                  Mesh box = Mesh.of(this.frame, this.referenceFrame, this.width, this.height);
                  if (Mesh.isUsable(box)) {
                     double minX = box.min().x;
                     double minY = box.min().y;
                     double minZ = box.min().z;
                     double maxX = box.max().x;
                     double maxY = box.max().y;
                     double maxZ = box.max().z;
                     // Other types get guides at all four footprint corners. Type strings[32] gets
                     // only the two diagonal corners, (minX, minY) and (maxX, maxY).
                     if (!strings[32].equals(this.getType())) {
                        Angle bottom1 = this.referenceFrame.toGlobal(minX, minY, minZ);
                        Angle top1 = this.referenceFrame.toGlobal(minX, minY, maxZ);
                        this.drawGuide(new Position2(bottom1), new Position2(top1), this.referenceFrame, condition, graphics, Color.cyan);
                        Angle bottom2 = this.referenceFrame.toGlobal(minX, maxY, minZ);
                        Angle top2 = this.referenceFrame.toGlobal(minX, maxY, maxZ);
                        this.drawGuide(new Position2(bottom2), new Position2(top2), this.referenceFrame, condition, graphics, Color.cyan);
                        Angle bottom3 = this.referenceFrame.toGlobal(maxX, maxY, minZ);
                        Angle top3 = this.referenceFrame.toGlobal(maxX, maxY, maxZ);
                        this.drawGuide(new Position2(bottom3), new Position2(top3), this.referenceFrame, condition, graphics, Color.cyan);
                        Angle bottom4 = this.referenceFrame.toGlobal(maxX, minY, minZ);
                        Angle top4 = this.referenceFrame.toGlobal(maxX, minY, maxZ);
                        this.drawGuide(new Position2(bottom4), new Position2(top4), this.referenceFrame, condition, graphics, Color.cyan);
                     } else {
                        Angle bottom1 = this.referenceFrame.toGlobal(minX, minY, minZ);
                        Angle top1 = this.referenceFrame.toGlobal(minX, minY, maxZ);
                        this.drawGuide(new Position2(bottom1), new Position2(top1), this.referenceFrame, condition, graphics, Color.cyan);
                        Angle bottom2 = this.referenceFrame.toGlobal(maxX, maxY, minZ);
                        Angle top2 = this.referenceFrame.toGlobal(maxX, maxY, maxZ);
                        this.drawGuide(new Position2(bottom2), new Position2(top2), this.referenceFrame, condition, graphics, Color.cyan);
                     }
                  }
               }
            }

            // Labels are painted before the early return, so this path never reaches the final
            // paintLabels call.
            this.paintLabels(condition, graphics);
            return;
         }

         if (this.isActive() && this.getSelectionCount() > 1) {
            for(int i = 0; i < points.size(); ++i) {
               int size = i != this.getSelectedIndex() ? 6 : 12;
               Composite composite = i != this.getSelectedIndex() ? Composites.REGULAR : Composites.HIGHLIGHTED;
               Painter.drawVertex((Angle)points.get(i), size, condition, graphics, this.getDisplayMode(), color, true, true, composite);
               if (!settings.simplified && (i < points.size() - 1 || points.size() == 4)) {
                  Painter.drawLine((Angle)points.get(i), (Angle)points.get((i + 1) % this.polygon.size()), 0.01D, Color.white, condition, graphics);
               }
            }

            if (!settings.simplified && this.getHoverIndex() != -1) {
               Painter.drawHighlight(this.handle(this.getHoverIndex()), null, workspace.getEnvironment(), this.colorOf(HighlightRole.SELECTED), condition, graphics);
            }
         }
      }

      this.paintLabels(condition, graphics);
   }

   /**
    * Appends two entries to the superclass lines: the subdivision count after the strings[61]
    * prefix, and an entry keyed by strings[27].
    */
   @Override
   public List<String> describeProperties() {
      List lines = super.describeProperties();
      int count = this.subdivisions;
      lines.add(strings[61] + count);
      String spacing = this.autoSpacing ? "" : "";
      lines.add(strings[27] + spacing);
      return lines;
   }

   /**
    * Parses subdivision and spacing entries from property lines and then rebuilds derived
    * geometry. Lines with other keys are skipped.
    */
   @Override
   public void loadProperties(List<String> lines, PictureList pictures) {
      super.loadProperties(lines, pictures);
      // The spacing flag defaults to true for every load, so a missing entry cannot leave an
      // earlier value in place.
      this.autoSpacing = true;
      Iterator iterator = lines.iterator();

      while(iterator.hasNext()) {
         // A line that does not split into exactly two parts gets an empty value. For the
         // subdivision key, parseInt then throws NumberFormatException.
         String[] parts = ((String)iterator.next()).split(strings[87]);
         String key = parts[0];
         String value;
         if (parts.length == 2) {
            value = parts[1];
         } else {
            value = "";
         }

         // The hash switch narrows the choice, and the equals check inside each case guards
         // against another key with the same hash.
         switch(key.hashCode()) {
         case -1852620283:
            if (key.equals(strings[56])) {
               this.subdivisions = Integer.parseInt(value.trim());
            }
            break;
         case 520412328:
            if (key.equals(strings[90])) {
               if (value.trim().equals("")) {
                  this.autoSpacing = true;
               } else {
                  this.autoSpacing = false;
               }
            }
         }
      }

      // Target corners must exist before the outline is rebuilt, and the source geometry is parsed
      // last. This is the same order that readState uses.
      this.loadFromSource((ReadOptions)null);
      this.rebuildOutline();
      this.updateCorners();
   }

   @Override
   public int getTypeCode() {
      return TYPE_ID;
   }

   /**
    * Before placement, distance is taken to the plane model. Without a valid plane, the distance
    * is positive infinity, so the panel can never be the nearest hit.
    */
   @Override
   public double distanceTo(double x, double y, double z) {
      return this.placed ? super.distanceTo(x, y, z) : (this.planeModel != null && this.planeModel.isValid() ? this.planeModel.distance(x, y, z) : Double.POSITIVE_INFINITY);
   }

   /**
    * Uses the polygon once placed and not empty, and the target corners otherwise.
    */
   @Override
   public Mesh getBounds() {
      return this.placed && !CollectionUtil.isEmpty((Collection)this.polygon) ? Bounds.of(this.polygon) : Bounds.of(this.cornerPoints);
   }

   /**
    * Before placement, the argument point is ignored and the result is a new list holding one
    * Angle per target corner.
    */
   @Override
   public List<Angle> samplePoints(Angle point) {
      if (this.placed) {
         return super.samplePoints(point);
      } else {
         ArrayList result = new ArrayList();
         Iterator iterator = this.cornerPoints.iterator();

         while(iterator.hasNext()) {
            Position2 corner = (Position2)iterator.next();
            result.add(new Angle(corner));
         }

         return result;
      }
   }

   /**
    * Counts both full and partial containment as intersecting.
    */
   @Override
   public boolean intersects(Mesh bounds) {
      Containment containment = this.classify(bounds);
      return containment == Containment.INCLUDED || containment == Containment.PARTIALLY;
   }

   /**
    * Before placement, a plane hit that is full or partial is always reported as PARTIALLY. An
    * unplaced panel is therefore never classified as fully INCLUDED. Without a valid plane, the
    * result is EXCLUDED.
    */
   @Override
   public Containment classify(Mesh bounds) {
      if (this.placed) {
         return super.classify(bounds);
      } else if (this.planeModel != null && this.planeModel.isValid()) {
         Containment containment = bounds.classify(this.planeModel, this.cellIndices, null);
         return containment != Containment.INCLUDED && containment != Containment.PARTIALLY ? Containment.EXCLUDED : Containment.PARTIALLY;
      } else {
         return Containment.EXCLUDED;
      }
   }

   /**
    * The first stored name wins. Otherwise displayName is used, and an empty string when that is
    * null too.
    */
   @Override
   public String getName() {
      return CollectionUtil.isEmpty((Collection)this.names) ? (this.displayName != null ? this.displayName : "") : this.names.get(0);
   }

   /**
    * Checks ten parameter keys in a fixed order and returns the first result that is not 1. It
    * returns 1 only when every check yields 1.
    */
   @Override
   public int findCornerIndex() {
      int result;
      if ((result = this.checkParameter(ParsedRef.keyFor(strings[37]))) != 1) {
         return result;
      } else if ((result = this.checkParameter(ParsedRef.keyFor(strings[44]))) != 1) {
         return result;
      } else if ((result = this.checkParameter(ParsedRef.keyFor(strings[94]))) != 1) {
         return result;
      } else if ((result = this.checkParameter(ParsedRef.keyFor(strings[2]))) != 1) {
         return result;
      } else if ((result = this.checkParameter(ParsedRef.keyFor(strings[12]))) != 1) {
         return result;
      } else if ((result = this.checkParameter(ParsedRef.keyFor(strings[73]))) != 1) {
         return result;
      } else if ((result = this.checkParameter(ParsedRef.keyFor(strings[78]))) != 1) {
         return result;
      } else if ((result = this.checkParameter(ParsedRef.keyFor(strings[46]))) != 1) {
         return result;
      } else if ((result = this.checkParameter(ParsedRef.keyFor(strings[26]))) != 1) {
         return result;
      } else {
         return (result = this.checkParameter(ParsedRef.keyFor(strings[3]))) != 1 ? result : 1;
      }
   }

   /**
    * Maps type strings[109] to icon strings[81] and type strings[32] to icon strings[63]. Any
    * other type uses the superclass key.
    */
   @Override
   @Nullable
   public String getIconKey() {
      String kind = this.getType();
      byte branch = -1;
      switch(kind.hashCode()) {
      case 2507666:
         if (kind.equals(strings[32])) {
            branch = 1;
         }
         break;
      case 93087508:
         if (kind.equals(strings[109])) {
            branch = 0;
         }
      }

      switch(branch) {
      case 0:
         return strings[81];
      case 1:
         return strings[63];
      default:
         return super.getIconKey();
      }
   }

   /**
    * Selects one of three message keys by type, with strings[97] as the fallback for any type not
    * matched.
    */
   @Override
   @Nullable
   public String getTooltip() {
      String kind = this.getType();
      byte branch = -1;
      switch(kind.hashCode()) {
      case 2507666:
         if (kind.equals(strings[106])) {
            branch = 1;
         }
         break;
      case 93087508:
         if (kind.equals(strings[43])) {
            branch = 0;
         }
      }

      switch(branch) {
      case 0:
         return Messages.get(strings[62], new Object[0]);
      case 1:
         return Messages.get(strings[77], new Object[0]);
      default:
         return Messages.get(strings[97], new Object[0]);
      }
   }

   /**
    * Adjusts the texture settings that the superclass returns for key. Type strings[32] gets a
    * tiled, mipmapped texture with the base scale, offset and filtering values. Every other type
    * gets a single stretched texture whose scale may widen to cover a group of panels.
    */
   @Override
   public PropertyMap configureFor(String key, PropertyMap defaults) {
      PropertyMap result = super.configureFor(key, defaults);
      TextureSettings settings = (TextureSettings)result.get(strings[69]);
      if (this.getType().equals(strings[32])) {
         settings.setScaleX(SceneSettings.baseScaleX);
         settings.setScaleY(SceneSettings.baseScaleY);
         settings.setOffsetX(SceneSettings.baseOffsetX);
         settings.setOffsetY(SceneSettings.baseOffsetY);
         settings.tiled = true;
         settings.stretched = false;
         settings.wrapMode = 2;
         settings.filterMode = FilterMode.STANDARD;
         settings.mipmaps = true;
         // Anisotropic filtering is turned on only when the panel already has a texture, in both
         // branches.
         settings.anisotropic = this.hasTexture() ? SceneSettings.baseAnisotropic : false;
         settings.anisotropy = SceneSettings.baseAnisotropy;
         settings.brightness = SceneSettings.baseBrightness;
         settings.contrast = SceneSettings.baseContrast;
         return result;
      }

      settings.setOffsetX(SceneSettings.panelOffsetX);
      settings.setOffsetY(SceneSettings.panelOffsetY);
      settings.setScaleX(SceneSettings.panelScaleX);
      settings.setScaleY(SceneSettings.panelScaleY);
      // Without a group attribute, or when the group is not found, the default panel scale is
      // kept.
      String groupName = (String)this.getAttribute(strings[70]);
      if (groupName != null) {
         List group = SceneSettings.findGroup(groupName);
         if (group != null) {
            // Stretch the texture over the whole group when all members share this reference frame.
            boolean consistent = true;
            Mesh bounds = new Mesh();
            Iterator iterator = group.iterator();

            while(iterator.hasNext()) {
               ElementData element = (ElementData)iterator.next();
               if (!(element instanceof QuadPanel)) {
                  consistent = false;
                  break;
               }

               // Every other member must be a QuadPanel whose reference frame matches this one
               // within SceneSettings.positionTolerance and 0.05. One mismatch stops the scan and
               // keeps the default scale.
               if (element != this && !((QuadPanel)element).getReferenceFrame().matches(this.referenceFrame, SceneSettings.positionTolerance, 0.05D)) {
                  consistent = false;
                  break;
               }

               Iterator corners = ((QuadPanel)element).getCornerPoints().iterator();

               while(corners.hasNext()) {
                  Position2 corner = (Position2)corners.next();
                  bounds.add(this.referenceFrame.toLocal(corner));
               }
            }

            if (consistent && bounds.hasPoints()) {
               // The span is twice the extent of the group's corners in this panel's reference
               // frame. Dividing by this panel's size makes one texture cover the whole group. For
               // example, an extent of 1.5 with width 1 gives scale 3, unless the default is
               // larger.
               double spanX = 2.0D * bounds.extentX();
               double spanY = 2.0D * bounds.extentY();
               settings.setScaleX(Math.max(spanX / this.width, SceneSettings.panelScaleX));
               settings.setScaleY(Math.max(spanY / this.height, SceneSettings.panelScaleY));
            }
         }
      }

      // The stretched setup always clears rotation and uses wrap mode 3, unlike the tiled branch,
      // which uses wrap mode 2.
      settings.rotation = 0.0D;
      settings.tiled = false;
      settings.stretched = true;
      settings.wrapMode = 3;
      settings.filterMode = FilterMode.STANDARD;
      settings.anisotropic = this.hasTexture() ? SceneSettings.panelAnisotropic : false;
      settings.anisotropy = SceneSettings.panelAnisotropy;
      settings.brightness = SceneSettings.panelBrightness;
      settings.contrast = SceneSettings.panelContrast;
      return result;
   }

   /**
    * Re-aligns to the base frame at the current size. It reports true even when alignCorners
    * returns early without changes.
    */
   @Override
   public boolean updateFrameSize() {
      this.alignCorners(this.getBaseFrame(), this.getSizeX(), this.getSizeY());
      return true;
   }

   /**
    * Returns -1 for an empty polygon. Otherwise picking runs on the polygon projected into the
    * view.
    */
   @Override
   public int findNearestVertex(int x, int y, Condition condition, Angle point, double tolerance) {
      return CollectionUtil.isEmpty((Collection)this.polygon) ? -1 : Picking.nearestVertex(x, y, this.projectPoints(this.polygon), null, true, condition, tolerance);
   }

   @Override
   public int findNearestEdge(int x, int y, Condition condition, Angle point, double tolerance) {
      return CollectionUtil.isEmpty((Collection)this.polygon) ? -1 : Picking.nearestEdge(x, y, this.projectPoints(this.polygon), null, condition, tolerance);
   }

   /**
    * Adds a copy of each polygon point under strings[14]. A null polygon returns the superclass
    * state unchanged.
    */
   @Override
   public PropertyMap getGeometryState() {
      PropertyMap state = super.getGeometryState();
      if (this.polygon == null) {
         return state;
      } else {
         ArrayList points = new ArrayList();

         for(int i = 0; i < this.polygon.size(); ++i) {
            points.add(new Position2(this.point(i)));
         }

         state.set(strings[14], points);
         return state;
      }
   }

   /**
    * Reads a point list from the record and transforms it by matrix before installing it as the
    * polygon. When the transformed list is null, the panel is left untouched.
    */
   @Override
   public void loadGeometry(StateRecord record, Matrix matrix) {
      List points = (List)record.get(strings[15]);
      points = PanelGeometry.transform(points, matrix);
      if (points != null) {
         this.polygon = points;
         this.invalidate();
         this.rebuildOutline();
         this.notifyChanged();
      }
   }

   /**
    * After the superclass data, appends subdivisions as an int and then the spacing flag as a
    * boolean. readState reads them back in that order. A write failure is logged and rethrown as
    * UncheckedIOException.
    */
   @Override
   public void writeState(@NotNull StateWriter writer) {
      super.writeState(writer);

      try {
         writer.output().writeInt(this.subdivisions);
         writer.output().writeBoolean(this.autoSpacing);
      } catch (java.io.IOException exception) {
         Log.logger.error(Log.describe(exception));
         throw new java.io.UncheckedIOException(exception);
      }

   }

   /**
    * Reads the superclass data, then the two values written by writeState, and rebuilds derived
    * geometry in the same order as loadProperties. Exceptions from the superclass read propagate
    * unchanged.
    */
   @Override
   public boolean readState(DataInputStream stream, String version, String source) {
      try {
         super.readState(stream, version, source);
         (version == null ? strings[50] : version).trim().toLowerCase();

         try {
            // The int must be read before the boolean to match writeState's order.
            this.subdivisions = stream.readInt();
            this.autoSpacing = stream.readBoolean();
            this.loadFromSource((ReadOptions)null);
            this.rebuildOutline();
            this.updateCorners();
            return true;
         } catch (Exception exception) {
            Log.logger.debug(Log.describe(exception));
            return false;
         }
      } catch (Exception failure) {
         throw failure;
      }
   }

   /**
    * Labels the centre, the three axis directions and the three sizes, on top of the superclass
    * labels.
    */
   @Override
   public Map<LinkTarget, String> getPropertyLabels() {
      Map labels = super.getPropertyLabels();
      labels.put(Anchor.CENTER_X, strings[74]);
      labels.put(Anchor.CENTER_Y, strings[68]);
      labels.put(Anchor.CENTER_Z, strings[104]);
      labels.put(FrameProperty.DIR_X_X, strings[59]);
      labels.put(FrameProperty.DIR_X_Y, strings[11]);
      labels.put(FrameProperty.DIR_X_Z, strings[60]);
      labels.put(FrameProperty.DIR_Y_X, strings[36]);
      labels.put(FrameProperty.DIR_Y_Y, strings[4]);
      labels.put(FrameProperty.DIR_Y_Z, strings[102]);
      labels.put(FrameProperty.DIR_Z_X, strings[79]);
      labels.put(FrameProperty.DIR_Z_Y, strings[82]);
      labels.put(FrameProperty.DIR_Z_Z, strings[18]);
      labels.put(FrameProperty.WIDTH, strings[47]);
      labels.put(FrameProperty.DEPTH, strings[98]);
      labels.put(FrameProperty.HEIGHT, strings[67]);
      return labels;
   }

   /**
    * Reports the centre and axis directions of frame 1, converted to display coordinates, plus
    * width, height and depth. Nothing is added when that frame is null.
    */
   @Override
   public Map<LinkTarget, String> getPropertyValues() {
      Map values = super.getPropertyValues();
      Conversions panelFrame = this.getFrame(1);
      if (panelFrame != null) {
         Position2 origin = panelFrame.originPoint();
         Project project = this.getProject();
         Environment environment = Workspace.get().getEnvironment();
         Angle center = Camera.toDisplay(origin.toAngle(), project, environment);
         Unit axisX = panelFrame.axisX();
         Unit axisY = panelFrame.axisY();
         Unit axisZ = panelFrame.axisZ();
         Vector3 directionX = Camera.toDisplay(axisX.toVector(), project, environment);
         Vector3 directionY = Camera.toDisplay(axisY.toVector(), project, environment);
         Vector3 directionZ = Camera.toDisplay(axisZ.toVector(), project, environment);
         ReportExporter.put(Anchor.CENTER_X, center.x, values);
         ReportExporter.put(Anchor.CENTER_Y, center.y, values);
         ReportExporter.put(Anchor.CENTER_Z, center.z, values);
         ReportExporter.put(FrameProperty.DIR_X_X, directionX.x, values);
         ReportExporter.put(FrameProperty.DIR_X_Y, directionX.y, values);
         ReportExporter.put(FrameProperty.DIR_X_Z, directionX.z, values);
         ReportExporter.put(FrameProperty.DIR_Y_X, directionY.x, values);
         ReportExporter.put(FrameProperty.DIR_Y_Y, directionY.y, values);
         ReportExporter.put(FrameProperty.DIR_Y_Z, directionY.z, values);
         ReportExporter.put(FrameProperty.DIR_Z_X, directionZ.x, values);
         ReportExporter.put(FrameProperty.DIR_Z_Y, directionZ.y, values);
         ReportExporter.put(FrameProperty.DIR_Z_Z, directionZ.z, values);
         ReportExporter.put(FrameProperty.WIDTH, this.width, values);
         ReportExporter.put(FrameProperty.HEIGHT, this.height, values);
         ReportExporter.put(FrameProperty.DEPTH, this.depth, values);
      }

      return values;
   }

   /**
    * Projects the panel's texture onto its outline. For panels with source geometry and status 1,
    * it also refits the four source points to a rectangle and writes them back. Each early false
    * leaves the panel unchanged.
    */
   @Override
   public boolean commitEdits() {
      String kind = this.getType();
      // Only types strings[109] and strings[32] can commit.
      if (!strings[109].equals(kind) && !strings[32].equals(kind)) {
         return false;
      }

      if (!this.hasImage()) {
         return false;
      }

      if (this.frame == null) {
         return false;
      }

      ImageInfo info = this.getImageInfo();
      if (info == null) {
         return false;
      }

      Conversions baseFrame = this.getBaseFrame();
      BufferedImage image = this.getTexture(0).getImage();
      if (image == null) {
         return false;
      }

      // The image scale is the extent per pixel across the image width. For example, an extent of
      // 2.0 over 1000 pixels gives 0.002.
      int imageWidth = image.getWidth();
      if (!projectImage(image, info.extent / imageWidth, baseFrame, this.frame, this.polygon, this.width, this.height, kind)) {
         return false;
      }

      // The refit runs only when all three hold: the source points are parsed, geometry data
      // exists and the status is 1.
      if (this.sourcePoints != null && this.geometryData != null && this.getStatus() == 1) {
         Angle position = this.frame.position();
         Vector3 panelNormal = this.frame.normal();
         Vector3 baseNormal = baseFrame.normal();
         List points = new ArrayList();
         Iterator iterator = this.sourcePoints.iterator();

         while(iterator.hasNext()) {
            Angle source = (Angle)iterator.next();
            points.add(new Position2(source));
         }

         // Fits the four points in place to a rectangle with the stored edge lengths, using the
         // panel position and normal and the base normal.
         PanelGeometry.fitRectangle(panelNormal, position, baseNormal, points, this.edgeLengthA, this.edgeLengthB, 0.0D);
         this.sourcePoints.clear();
         Iterator fitted = points.iterator();

         while(fitted.hasNext()) {
            Position2 corner = (Position2)fitted.next();
            this.sourcePoints.add(new Angle(corner));
         }

         // Written back rounded to millimetres, with x mirrored and y/z swapped as on reading.
         double precision = 1000.0D;
         String text = "";
         Iterator corners = this.sourcePoints.iterator();

         while(corners.hasNext()) {
            Angle corner = (Angle)corners.next();
            double x = Math.round(corner.x * precision) / precision;
            double y = Math.round(corner.y * precision) / precision;
            // Each entry is written as -x, z, y. Reading a triple (a, b, c) as (-a, c, b), as
            // updateCorners does, returns (x, y, z). For example, x 1.23456 is written as -1.235.
            String entry = -x + " " + Math.round(corner.z * precision) / precision + " " + y;
            if (text.equals("")) {
               text = entry;
            } else {
               text = text + " " + entry;
            }
         }

         // Re-parses the geometry text after it is written, so the edge lengths and localFrame
         // follow the new text.
         this.geometryData.put((Object)strings[88], (Object)text);
         this.updateCorners();
      }

      // Both paths that reach this point rebuild the outline after invalidating.
      this.invalidate();
      this.rebuildOutline();
      return true;
   }

   /**
    * Chooses crop ranges by type and passes them to PanelGeometry.cropImage. It returns false for
    * any null argument before cropping.
    */
   private static boolean projectImage(BufferedImage image, double scale, Conversions baseFrame, Conversions panelFrame, List<Position2> outline, double panelWidth, double panelHeight, String kind) {
      if (panelFrame == null) {
         return false;
      } else if (baseFrame == null) {
         return false;
      } else if (outline == null) {
         return false;
      } else if (image == null) {
         return false;
      } else {
         Range outer = null;
         Range inner = null;
         // For type strings[32], the outer range adds both margins and the inner range adds only
         // the base margin. For example, width 2, margin 0.1 and extra 0.05 give an outer
         // half-width of 1.15 and an inner one of 1.1.
         if (strings[32].equals(kind)) {
            outer = new Range(0.5D * panelWidth + SceneSettings.baseMargin + SceneSettings.baseExtraMargin, 0.5D * panelHeight + SceneSettings.baseMargin + SceneSettings.baseExtraMargin);
            inner = new Range(0.5D * panelWidth + SceneSettings.baseMargin, 0.5D * panelHeight + SceneSettings.baseMargin);
         } else {
            // The border is taken off each side, so a panel narrower than two borders has no area
            // left. For example, width 0.1 against a border of 0.06 fails, since 0.1 < 0.12. No
            // inner range is used in this branch.
            if (panelWidth < 2.0D * SceneSettings.panelBorder) {
               return false;
            }

            if (panelHeight < 2.0D * SceneSettings.panelBorder) {
               return false;
            }

            outer = new Range(0.5D * panelWidth - SceneSettings.panelBorder, 0.5D * panelHeight - SceneSettings.panelBorder);
         }

         return PanelGeometry.cropImage(image, scale, baseFrame, SceneSettings.imageOptions, panelFrame, outline, panelWidth, panelHeight, 0.0D, outer, inner);
      }
   }

   /**
    * Returns the type, except that a strings[32] panel with a partner reports strings[55].
    */
   @Override
   @Deprecated
   public String getBaseName() {
      String kind = this.getType();
      if (strings[32].equals(kind) && SceneSettings.findPartner(this) != null) {
         kind = strings[55];
      }

      return kind;
   }

   /**
    * Builds a size suffix from the base name. Any kind not matched below, including the
    * substituted partner kind unless it matches one, gets an empty suffix.
    */
   @Override
   public String getSizeSuffix() {
      String kind = this.getBaseName();
      byte branch = -1;
      switch(kind.hashCode()) {
      case 933019634:
         if (kind.equals(strings[93])) {
            branch = 1;
         }
         break;
      case 2507666:
         if (kind.equals(strings[32])) {
            branch = 2;
         }
         break;
      case 93087508:
         if (kind.equals(strings[109])) {
            branch = 0;
         }
      }

      String suffix;
      String shorter;
      switch(branch) {
      case 0:
         suffix = "";
         // Sizes are in thousandths and truncated toward zero. A square gives its single size, for
         // example 0.6 as "600".
         if (this.width == this.height) {
            suffix = suffix + String.valueOf((int)Math.max(this.width * 1000.0D, this.height * 1000.0D));
         } else {
            // A non-square panel gives strings[35] followed by its smaller size.
            shorter = String.valueOf((int)Math.min(this.width * 1000.0D, this.height * 1000.0D));
            suffix = suffix + strings[35] + shorter;
         }
         return suffix;
      case 1:
         return strings[49];
      case 2:
         return strings[20];
      default:
         return "";
      }
   }

   /**
    * Every FrameProperty constant is appended after the superclass keys.
    */
   @Override
   public Stream<LinkTarget> getPropertyKeys() {
      return Stream.concat(super.getPropertyKeys(), Stream.of(FrameProperty.values()));
   }

   /**
    * Non-frame keys go to the superclass. A frame key falls to the default branch, which logs an
    * error and returns null.
    */
   @Override
   public Object getProperty(LinkTarget key) {
      FrameProperty property = key.as(FrameProperty.class);
      if (property == null) {
         return super.getProperty(key);
      } else {
         switch(getOrdinalMap()[property.ordinal()]) {
         default:
            Log.logger.error(strings[65] + this.getClass().getSimpleName() + strings[13] + key + "");
            return null;
         }
      }
   }

   /**
    * Non-frame keys go to the superclass. A frame key falls to the default branch, which logs an
    * error and reports false.
    */
   @Override
   public boolean setProperty(LinkTarget key, Object value, boolean notify) {
      FrameProperty property = key.as(FrameProperty.class);
      if (property == null) {
         return super.setProperty(key, value, notify);
      } else {
         switch(getOrdinalMap()[property.ordinal()]) {
         default:
            Log.logger.error(strings[6] + this.getClass().getSimpleName() + strings[85] + key + "");
            return false;
         }
      }
   }

   /**
    * Lists the identifier, two tags, the primary and secondary text, the dimensions and one
    * setting, then type-specific setting pairs. There are thirteen pairs for type strings[32] and
    * nine for type strings[109].
    */
   @Override
   public List<Pair<String, String>> getPropertyPairs(String context) {
      ArrayList pairs = new ArrayList();
      pairs.add(new Pair(strings[84], this.getIdentifier()));
      ArrayList tagKeys = new ArrayList();
      tagKeys.add(strings[29]);
      tagKeys.add(strings[8]);
      Iterator iterator = tagKeys.iterator();

      while(iterator.hasNext()) {
         String tagKey = (String)iterator.next();
         String tag = this.getTag(tagKey);
         // A missing tag is listed with an empty value, so both tag keys always appear.
         pairs.add(new Pair(tagKey, tag != null ? tag : ""));
      }

      pairs.add(new Pair(strings[19], this.getPrimaryText()));
      pairs.add(new Pair(strings[66], this.getSecondaryText()));
      String dimensions = "";
      String kind = this.getType();
      byte branch = -1;
      switch(kind.hashCode()) {
      case 2507666:
         if (kind.equals(strings[32])) {
            branch = 1;
         }
         break;
      case 93087508:
         if (kind.equals(strings[109])) {
            branch = 0;
         }
      }

      switch(branch) {
      case 0:
         // Sizes are multiplied by 1000 and truncated to int. Type strings[32] appends thickness
         // as well, and any other type leaves the dimensions empty.
         dimensions = (int)(1000.0D * this.width) + "" + (int)(1000.0D * this.height);
         break;
      case 1:
         dimensions = (int)(1000.0D * this.width) + "" + (int)(1000.0D * this.height) + "" + (int)(1000.0D * this.thickness);
      }

      pairs.add(new Pair(strings[48], dimensions));
      pairs.add(new Pair(strings[95], this.getSetting(strings[92])));
      String currentKind = this.getType();
      byte section = -1;
      switch(currentKind.hashCode()) {
      case 2507666:
         if (currentKind.equals(strings[32])) {
            section = 0;
         }
         break;
      case 93087508:
         if (currentKind.equals(strings[109])) {
            section = 1;
         }
      }

      switch(section) {
      case 0:
         pairs.add(new Pair(strings[103], this.getSetting(strings[21])));
         pairs.add(new Pair(strings[31], this.getSetting(strings[17])));
         pairs.add(new Pair(strings[16], this.getSetting(strings[7])));
         pairs.add(new Pair(strings[107], this.getSetting(strings[30])));
         pairs.add(new Pair(strings[28], this.getSetting(strings[1])));
         pairs.add(new Pair(strings[51], this.getSetting(strings[10])));
         pairs.add(new Pair(strings[39], this.getSetting(strings[5])));
         pairs.add(new Pair(strings[25], this.getSetting(strings[52])));
         pairs.add(new Pair(strings[22], this.getSetting(strings[0])));
         pairs.add(new Pair(strings[100], this.getSetting(strings[75])));
         pairs.add(new Pair(strings[80], this.getSetting(strings[53])));
         pairs.add(new Pair(strings[71], this.getSetting(strings[33])));
         pairs.add(new Pair(strings[42], this.getSetting(strings[24])));
         break;
      case 1:
         pairs.add(new Pair(strings[101], this.getSetting(strings[34])));
         pairs.add(new Pair(strings[41], this.getSetting(strings[99])));
         pairs.add(new Pair(strings[54], this.getSetting(strings[64])));
         pairs.add(new Pair(strings[9], this.getSetting(strings[83])));
         pairs.add(new Pair(strings[96], this.getSetting(strings[45])));
         pairs.add(new Pair(strings[58], this.getSetting(strings[23])));
         pairs.add(new Pair(strings[38], this.getSetting(strings[105])));
         pairs.add(new Pair(strings[72], this.getSetting(strings[108])));
         pairs.add(new Pair(strings[76], this.getSetting(strings[57])));
      }

      return pairs;
   }

   /**
    * Maps each FrameProperty ordinal to a case number used by the property switches. Constants not
    * listed keep 0.
    */
   static int[] getOrdinalMap() {
      // The volatile field is read once into a local, so the check and the return use the same
      // array.
      int[] cached = ordinalMap;
      if (cached != null) {
         return cached;
      } else {
         int[] map = new int[FrameProperty.values().length];

         // Each assignment sits in its own catch, so a constant missing from FrameProperty at
         // runtime skips only its own entry.
         try {
            map[FrameProperty.DEPTH.ordinal()] = 11;
         } catch (NoSuchFieldError ignored) {
         }

         try {
            map[FrameProperty.DIR_X_X.ordinal()] = 1;
         } catch (NoSuchFieldError ignored) {
         }

         try {
            map[FrameProperty.DIR_X_Y.ordinal()] = 2;
         } catch (NoSuchFieldError ignored) {
         }

         try {
            map[FrameProperty.DIR_X_Z.ordinal()] = 3;
         } catch (NoSuchFieldError ignored) {
         }

         try {
            map[FrameProperty.DIR_Y_X.ordinal()] = 4;
         } catch (NoSuchFieldError ignored) {
         }

         try {
            map[FrameProperty.DIR_Y_Y.ordinal()] = 5;
         } catch (NoSuchFieldError ignored) {
         }

         try {
            map[FrameProperty.DIR_Y_Z.ordinal()] = 6;
         } catch (NoSuchFieldError ignored) {
         }

         try {
            map[FrameProperty.DIR_Z_X.ordinal()] = 7;
         } catch (NoSuchFieldError ignored) {
         }

         try {
            map[FrameProperty.DIR_Z_Y.ordinal()] = 8;
         } catch (NoSuchFieldError ignored) {
         }

         try {
            map[FrameProperty.DIR_Z_Z.ordinal()] = 9;
         } catch (NoSuchFieldError ignored) {
         }

         try {
            map[FrameProperty.HEIGHT.ordinal()] = 12;
         } catch (NoSuchFieldError ignored) {
         }

         try {
            map[FrameProperty.WIDTH.ordinal()] = 10;
         } catch (NoSuchFieldError ignored) {
         }

         // Published only after every entry is written, so a reader never sees a partly built map.
         ordinalMap = map;
         return map;
      }
   }
}
