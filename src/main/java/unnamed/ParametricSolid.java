package unnamed;

import annotations.Nullable2;

import geometry.Axis;
import geometry.Matrix;
import geometry.Node2;
import geometry.Normal3f;
import geometry.Point2d2;
import geometry.Vector3;
import geometry.Vector32;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.DataInputStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import javafx.util.Pair;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Shape3D;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

public class ParametricSolid extends Item2 {
    public static final int TYPE_ID = 3504;
    private static final float SNAP_TOLERANCE = 0.15f;
    public static final int SEGMENT_COUNT = 32;
    private List<Node2> outlinePoints = new ArrayList<>();
    private List<Node2> ringPoints = new ArrayList<>();
    private LocalRegion region;
    private double lengthU;
    private double lengthV;
    private Camera2 solidBody = null;
    private static final String NAME_KEY;
    private static final Map<String, String> reverseKeyMap;
    private static final Map<String, String> forwardKeyMap;
    private String cachedName = null;
    public static final String TYPE_LABEL;
    public static final String DEFAULT_LABEL;
    private static final String[] strings;

    @Override
    public List<Node2> getOutlinePoints() {
        return outlinePoints;
    }

    @Override
    public List<Node2> getRingPoints() {
        return ringPoints;
    }

    public ParametricSolid() {
    }

    public ParametricSolid(Application app, Document2 doc) {
        super(app, doc);
    }

    @Override
    public void postLoad(Application app, Document2 doc) {
        super.postLoad(app, doc);
    }

    @Override
    public void applyParameters(final Callback inputCallback) {
        boolean asFallback = SymbolRenderer.isFallback();
        super.applyParameters(inputCallback);
        if (attributes == null) return;
        solidBody = null;
        Vector32 axis = canvas.toWorld(0.0, 0.0, -depth);
        Vector32 center = canvas.toWorld(0.0, 0.0, 0.0);
        boolean isBox = getParameter(ParametricSolid.strings[14]).equals(ParametricSolid.strings[99]);
        if (isBox) {
            solidBody = new SolidBox(this, null, getUnits(), this);
            ((BoxItem) solidBody).setExtent(canvas, -width / 2.0, -height / 2.0, -depth, width / 2.0, height / 2.0, 0.0);
            ((BoxItem) solidBody).setFaceFlags(new boolean[] {false, false, true, true, true, true});
            solidBody.setActive(true);
            outlinePoints = canvas.rectangleCorners(0.0, 0.0, 0.0, width, height);
            region = new ThreePointRegion(outlinePoints.get(0), outlinePoints.get(1), outlinePoints.get(2));
        }
        // the fallback mode builds the scaled target even for a box
        if (!isBox || asFallback) {
            solidBody = new SolidScaledTarget(this, null, getUnits(), this);
            ((ScaledTarget) solidBody).setAxis(axis, center, 0.5 * width);
            ((ScaledTarget) solidBody).setCapFlags(new boolean[2]);
            solidBody.refreshShape();
            solidBody.setActive(true);
            outlinePoints = Arrays.asList(ShapeBuilder.circlePoints(canvas, 0.5 * width, SEGMENT_COUNT));
            region = new PolygonRegion(outlinePoints, false);
        }
        if (solidBody != null) {
            solidBody.setStyle(ParametricSolid.strings[36], false);
            solidBody.setColor(Color.YELLOW, false, false);
            solidBody.setMaterial(ParametricSolid.strings[9]);
        }
        String nameValue = (String) attributes.getValue(ParametricSolid.strings[115]);
        String name = getName();
        if (name == null || name.isEmpty()) {
            setName(nameValue, false);
        }
        cachedName = nameValue;
    }

    @Override
    public PropertyMap getInfoMap() {
        PropertyMap map = new PropertyMap();
        fillInfo(map, -1, getTypeName(), canvas, width, height, localCoordinates, getUnits());
        Item2 otherItem = GameSettings.findPair(this);
        Coordinates otherCoordinate = otherItem != null ? otherItem.getCoordinates(1) : null;
        if (otherCoordinate == null || localCoordinates == null) return map;
        Vector32 upVector = isUpper() ? localCoordinates.getOrigin() : otherCoordinate.getOrigin();
        Vector32 rightVector = isUpper() ? otherCoordinate.getOrigin() : localCoordinates.getOrigin();
        Coordinates baseLot = isUpper() ? canvas : otherItem.canvas;
        Vector3 ortho = AngleUtils.difference((Axis) upVector, (Axis) rightVector);
        Vector3 localPoint = baseLot.toLocalVector(ortho.x, ortho.y, ortho.z);
        double xDistance = Math.abs(localPoint.x);
        double yDistance = Math.abs(localPoint.y);
        map.put(ValueKeyMatcher.create(ParametricSolid.strings[118], -1, -1, false, false, false, false, false), Double.valueOf(xDistance));
        map.put(ValueKeyMatcher.create(ParametricSolid.strings[10], -1, -1, false, false, false, false, false), Double.valueOf(yDistance));
        return map;
    }

    @Override
    public double getMinDistance() {
        if (localCoordinates == null || canvas == null) return 0.0;
        Item2 otherItem = GameSettings.findPair(this);
        if (otherItem == null) return 0.0;

        Coordinates otherCoordianate = otherItem != null ? otherItem.getCoordinates(1) : null;

        if (otherCoordianate == null) return 0.0;

        Vector32 upVector = isUpper() ? localCoordinates.getOrigin() : otherCoordianate.getOrigin();
        Vector32 rightVector = isUpper() ? otherCoordianate.getOrigin() : localCoordinates.getOrigin();

        Coordinates baseLot = isUpper() ? canvas : otherItem.canvas;
        Vector3 ortho =
                AngleUtils.difference((Axis) upVector, (Axis) rightVector);
        Vector3 localPoint = baseLot.toLocalVector(ortho.x, ortho.y, ortho.z);
        double distance = Math.abs(localPoint.z);
        return Math.min(GameSettings.distanceFactor * distance, GameSettings.maxDistance);
    }

    @Override
    public boolean canSelect(ProjectSession projectSession, Camera camera) {
        if (isLocked()) return false;
        return true;
    }

    @Override
    public boolean hitTest(ProjectSession projectSession, Camera camera, PointerState screenPoint,
                           int xi, int yi, Vector32 selectPoint, boolean isTesting,
                           Neighborhood broadNeighbors) {
        boolean hit = false;
        boolean asFallback = SymbolRenderer.isFallback();
        SystemInfo style = new SystemInfo(camera);
        int detailLevel = style.detailLevel;
        Coordinates depthTarget = style.isSymbolic() ? style.getCoordinatesFor(this) : localCoordinates;
        RayResolver resolver = new RayResolver(camera,
                        new Point2d2(xi, yi),
                        new Point2d2(screenPoint.x, screenPoint.y),
                        getUnits());
        Vector32 nearPoint = resolver.getNearPoint();
        Vector32 direction = resolver.getDirection();
        boolean resolved = false;
        if (detailLevel == 2) {
            if (getParameter(ParametricSolid.strings[14]).equals(ParametricSolid.strings[99])) {
                hit = pickBox(projectSession, depthTarget, nearPoint, direction, false);
            }
            resolved = !asFallback;
        }
        if (!resolved) {
            if (getParameter(ParametricSolid.strings[14]).equals(ParametricSolid.strings[99])) {
                hit = pickBox(projectSession, depthTarget, nearPoint, direction, projectSession.getPointer() != null && projectSession.getPointer().modifierDown);
                if (asFallback) {
                    hit = pickPoints(projectSession, depthTarget, nearPoint, direction);
                }
            } else {
                hit = pickPoints(projectSession, depthTarget, nearPoint, direction);
            }
        }
        if (hit) {
            fireChanged();
            invalidate();
            rebuild();
        }
        return hit;
    }

    @Override
    public TransformMode[] getTransformModes(Camera camera) {
        if (getParameter(ParametricSolid.strings[14]).equals(ParametricSolid.strings[99])) {
            return super.getTransformModes(camera);
        }
        return TransformModeSets.NONE;
    }

    @Override
    public void rebuild() {
        super.rebuild();
        boolean asFallback = SymbolRenderer.isAltFallback();
        localCoordinates = null;
        ringPoints = null;
        if (controlPoints != null && pointsDefined) {
            List<Node2> localPoints = controlPoints;
            Vector3 depthVector = PlaneFitting.normal(localPoints);
            Node2 origin;
            Vector3 widthVector;
            Vector3 heightVector;
            if (getParameter(ParametricSolid.strings[57]).equals(ParametricSolid.strings[53])) {
                if (localPoints.size() != 4) return;
                lengthU = AngleUtils.distance((Axis) localPoints.get(0), (Axis) localPoints.get(1));
                lengthV = AngleUtils.distance((Axis) localPoints.get(1), (Axis) localPoints.get(2));
                origin = AngleUtils.midpoint(localPoints.get(0),
                        localPoints.get(2));
                Normal3f eastSlope = AngleUtils.direction(localPoints.get(0),
                        localPoints.get(1));
                Normal3f southSlope = AngleUtils.direction(localPoints.get(1),
                        localPoints.get(2));
                widthVector = AngleUtils.cross(eastSlope,
                        depthVector, false);
                widthVector.normalize();
                heightVector = AngleUtils.cross(southSlope,
                        depthVector, false);
                heightVector.normalize();
            } else {
                if (localPoints.size() <= 2) return;

                // centre of the circle through the first three points
                origin = new Node2(GeometryMath.circumcenter(localPoints.get(0),
                        localPoints.get(1), localPoints.get(2)));

                double diameter = 2.0 * AngleUtils.distance(origin, (Axis) localPoints.get(0));
                lengthU = diameter;
                lengthV = lengthU;

                widthVector = AngleUtils.cross(canvas.getXAxis(),
                        depthVector, false);
                widthVector.normalize();

                heightVector = AngleUtils.cross(canvas.getYAxis(),
                        depthVector, false);
                heightVector.normalize();
            }
            localCoordinates = new Coordinates();
            localCoordinates.setOrigin((Tuple3f) origin);
            localCoordinates.setAxes(widthVector, heightVector, false, false);
            if (getParameter(ParametricSolid.strings[14]).equals(ParametricSolid.strings[99])) {
                ringPoints = localPoints;
                if (!asFallback)
                    ringPoints = Arrays.asList(
                            ShapeBuilder.circlePoints(localCoordinates,
                                    getSizeU() / 2.0,
                                    SEGMENT_COUNT));
            } else {
                ringPoints = Arrays.asList(
                        ShapeBuilder.circlePoints(localCoordinates,
                                getSizeU() / 2.0,
                                SEGMENT_COUNT));
            }
            snapDistance =
                    SNAP_TOLERANCE * (float) Math.max(lengthU, lengthV);
            updateBounds();
        }
    }

    @Override
    public Camera2 getSolidBody() {
        return solidBody;
    }

    @Override
    public void buildScene(BranchGroup target, Camera camera, DepthTile depthTile) {
        int rotationMode = getRotationMode(true);
        boolean asLine = SymbolRenderer.isFallback();
        String uuid = resolveViewKey(camera.getViewKey());

        SystemInfo style = new SystemInfo(camera);
        boolean hasPair = hasPair();
        boolean isReciprocal = isReciprocal();

        // Symbolic level of detail
        if (style.isSymbolic()) {
            SymbolRenderer.drawSymbol(target, getRingPoints(), getOutlinePoints(),
                    canvas, camera, GameSettings.showSolids,
                    false, false, true, getSymbolText(), "", true,
                    hasPair, isReciprocal, rotationMode, getDisplayLayer(), -1);
            if (!asLine) {
                addDecorations(target, camera);
                return;
            }
        }

        // General drawing level of detail
        String materialId = rotationMode == 1 ? ParametricSolid.strings[113] : rotationMode == 0 ? ParametricSolid.strings[13] : ParametricSolid.strings[60];
        Color baseColor = AppearanceStore.colorToRgb(Camera.materialColor(SelectionState.UNSELECTED,
                false, materialId, null, camera));

        if (GameSettings.showSolids && solidBody != null) {
            SolidNode solidNode = solidBody.createScene(camera, this).node;
            if (solidNode != null) target.addChild(solidNode);
            OutlineRenderer.draw(target,
                    getOutlinePoints(),
                    baseColor, ParametricSolid.strings[76],
                    true,
                    false,
                    0.0f,
                    false,
                    camera,
                    hasPair,
                    isReciprocal,
                    false,
                    uuid);
            double labelSize = 0.3 *
                    Math.min(getBoundsWidth(), getBoundsHeight());

            SymbolRenderer.drawLabel(target, camera, canvas,
                    labelSize, 1, ParametricSolid.strings[104], getDisplayLayer(),
                    hasPair, isReciprocal, uuid);
        }
        if (pointsDefined && getRingPoints() != null && getRingPoints().size() >= 3) {
            SelectionState mode = SelectionState.UNSELECTED;
            boolean selected = isSelected();
            if (selected)
                mode = SelectionState.SELECTED;
            if ((!selected || asLine) && isHovered())
                mode =
                        SelectionState.HOVERED;
            Appearance faceAppearance = Camera.createAppearance(mode, materialId, uuid,
                    false, null, getDisplayLayer(), camera, false);
            AppearanceBuilder.applyColor(faceAppearance, baseColor);

            Shape3D filledTriangle =
                    ShapeBuilder.buildFace(getRingPoints(),
                            0.0, 0.0, 0.0, true, baseColor, 0.0f, faceAppearance, false);
            if (filledTriangle != null)
                target.addChild(filledTriangle);
        }
        addDecorations(target, camera);
    }

    @Override
    public void draw2D(Camera camera, Graphics2D graphics) {
        SymbolRenderer.isAltFallback();
        beginDraw2D(camera, graphics);
        Color selectionColor = Camera.vertexColor(SelectionState.SELECTED_VERTEX, "",
                getDisplayLayer(), null, camera);
        List<Vector32> worldPoints = toWorldPoints(controlPoints);
        if (CollectionUtils.isEmpty(worldPoints) || canvas == null
                || getPointCount() <= 1) {
            finishDraw2D(camera, graphics);
            return;
        }
        SystemInfo style = new SystemInfo(camera);
        if (!style.isSymbolic() && !isSelected())
        {
            finishDraw2D(camera, graphics);
            return;
        }

        // the active vertex is drawn larger
        for (int i = 0; i < worldPoints.size(); i += 1) {
            int pointSize = i != getActiveVertex() ? 6 : 12;
            Composite composite = i != getActiveVertex() ? AppearanceStore.glassComposite : AppearanceStore.ghostComposite;
            Renderer.drawVertex(worldPoints.get(i),
                    pointSize,
                    camera,
                    graphics,
                    getDisplayLayer(),
                    selectionColor,
                    true,
                    true,
                    composite, false);
        }
        finishDraw2D(camera, graphics);
    }

    @Override
    public List<String> getMessages() {
        return super.getMessages();
    }

    @Override
    public void finishImport(final List<String> errors,
                             ExportSession session) {
        super.finishImport(errors, session);
        applyParameters(null);
        rebuild();
        refresh();
    }

    @Override
    public int getTypeId() {
        return TYPE_ID;
    }

    @Override
    public double distanceTo(double px,
                             double py, double pz) {
        boolean asFallback = SymbolRenderer.isFallback();
        Coordinates coordinates = pointsDefined ?
                localCoordinates :
                canvas;
        double distanceSq = Double.POSITIVE_INFINITY;
        if (getParameter(ParametricSolid.strings[14]).equals(ParametricSolid.strings[99])) {
            LocalRegion useRegion = pointsDefined && customRegion != null ? customRegion : region;
            if (useRegion != null && useRegion.isValid()) {
                distanceSq = useRegion.distanceFrom(px, py, pz);
                if (asFallback)
                    distanceSq = Math.abs(
                        GeometryMath.circleDistance(coordinates.localX(px, py, pz),
                                coordinates.localY(px, py, pz),
                                0.0, 0.0,
                                getSizeU() / 2.0));
            }
        } else {
            distanceSq = Math.abs(
                    GeometryMath.circleDistance(coordinates.localX(px, py, pz),
                            coordinates.localY(px, py, pz),
                            0.0, 0.0, getSizeU() / 2.0));
        }

        if (solidBody != null) {
            double distanceSq2 = solidBody.surfaceDistance(px, py, pz);
            if (Math.abs(distanceSq2) < Math.abs(distanceSq))
                distanceSq = distanceSq2;
        }
        return distanceSq;
    }

    @Override
    public ResultFile getBoundingInfo() {
        ResultFile box = new ResultFile();
        if (solidBody != null) {
            box.include(solidBody.computeBounds());
        }
        List<Node2> worldPoints = getRingPoints();
        if (!CollectionUtils.isEmpty(worldPoints)) {
            box.include(BoundsCalculator.fromPoints(worldPoints));
        }
        return box;
    }

    @Override
    public List<Vector32> getSnapPoints(Vector32 upHint) {
        return null;
    }

    @Override
    public String getName() {
        if (CollectionUtils.isEmpty(names)) {
            return cachedName != null ? cachedName : "";
        }
        return names.get(0);
    }

    @Override
    public int getPriority() {
        int priority = resolveOrder(ValueKeyMatcher.of(ParametricSolid.strings[111]));
        if (priority != 1) return priority;

        priority = resolveOrder(ValueKeyMatcher.of(ParametricSolid.strings[75]));
        if (priority != 1) return priority;

        priority = resolveOrder(ValueKeyMatcher.of(ParametricSolid.strings[79]));
        if (priority != 1) return priority;

        priority = resolveOrder(ValueKeyMatcher.of(ParametricSolid.strings[23]));
        if (priority != 1) return priority;

        priority = resolveOrder(ValueKeyMatcher.of(ParametricSolid.strings[80]));
        if (priority != 1) return priority;

        priority = resolveOrder(ValueKeyMatcher.of(ParametricSolid.strings[125]));
        if (priority != 1) return priority;

        priority = resolveOrder(ValueKeyMatcher.of(ParametricSolid.strings[109]));
        if (priority != 1) return priority;

        return 1;
    }

    @Override
    public String getCategory() {
        return super.getCategory();
    }

    @Override
    @Deprecated
    public String getKindName() {
        String otherIndex = getParameter(ParametricSolid.strings[43]);
        if (otherIndex != null) {
            if (ParametricSolid.strings[39].equalsIgnoreCase(otherIndex)) return ParametricSolid.strings[35];
        }
        String preferredKind = getParameter(ParametricSolid.strings[14]);
        if (ParametricSolid.strings[135].equalsIgnoreCase(preferredKind)) return ParametricSolid.strings[112];
        if (ParametricSolid.strings[99].equalsIgnoreCase(preferredKind)) return ParametricSolid.strings[99];
        return getTypeName();
    }

    @Override
    public Date getCreatedDate() {
        if (isScanned() && isUpper()) {
            return new Date();
        }
        return null;
    }

    @Override
    public Date getModifiedDate() {
        if (isScanned() && !isUpper()) {
            return new Date();
        }
        return null;
    }

    public boolean isUpper() {
        return getKey().endsWith(ParametricSolid.strings[29]);
    }

    @Override
    protected ValueKeyMatcher translateMatcher(ValueKeyMatcher matcher) {
        if (matcher == null) return null;
        boolean isTop = isUpper();
        String top = forwardKeyMap.get(matcher.normalizedKey);
        return top != null ? (
                isTop ? null :
                        new ValueKeyMatcher(matcher.text.replace(
                                matcher.normalizedKey, top))
        ) : (
                reverseKeyMap.containsKey(matcher.normalizedKey) ? (
                        isTop ? matcher : null) :
                        matcher);
    }

    @Override
    public String getTextTitle() {
        Item2 otherItem = GameSettings.findPair(this);
        String asLine = otherItem != null ? otherItem.getTitle() : null;
        return joinText(getTitle(), asLine, isUpper(), ParametricSolid.strings[92]);
    }

    @Override
    public String getTextDescription() {
        boolean isTop = isUpper();
        boolean asFallback = SymbolRenderer.isAltFallback();
        Item2 otherItem = GameSettings.findPair(this);
        String top;
        String bottom;

        if (isTop) {
            top = getDescription();
            bottom = otherItem != null ? otherItem.getDescription() : null;
        } else {
            top = otherItem != null ? otherItem.getDescription() : null;
            bottom = getDescription();
        }
        if (top == null && bottom == null) return null;
        if ("".equals(top) && "".equals(bottom)) return "";

        String text = !CollectionUtils.isBlank(top) ? top : "";
        if (!CollectionUtils.isBlank(bottom)) {
            if (!CollectionUtils.isBlank(text)) {
                text = text + "\n" + bottom;
                if (asFallback) {
                    return text;
                }
            } else {
                text = bottom;
            }
        }
        return text;
    }

    @Override
    public String getTextNotes() {
        Item2 otherItem = GameSettings.findPair(this);
        String asLine = otherItem != null ? otherItem.getNotes() : null;
        return joinText(getNotes(), asLine, isUpper(), "");
    }

    private static String joinText(String inputText, String outputLink, boolean upperFirst,
                                   String separator) {
        String top;
        String bottom;
        if (upperFirst) {
            top = inputText;
            bottom = outputLink;
        } else {
            top = outputLink;
            bottom = inputText;
        }
        if (top == null && bottom == null) return null;
        if ("".equals(top) && "".equals(bottom)) return "";

        if (CollectionUtils.isBlank(top)) top = "";
        if (CollectionUtils.isBlank(bottom)) bottom = "";

        return
                top + separator +
                        bottom;
    }

    @Override
    @Nullable2
    public String getLabel() {
        return ParametricSolid.strings[4];
    }

    @Override
    @Nullable2
    public String getDisplayName() {
        String kind = getKindName();
        if (kind.equals(ParametricSolid.strings[82])) {
            return Messages.format(ParametricSolid.strings[52], new Object[0]);
        }
        if (kind.equals(ParametricSolid.strings[112])) {
            return Messages.format(ParametricSolid.strings[68], new Object[0]);
        }
        if (kind.equals(ParametricSolid.strings[99])) {
            return Messages.format(ParametricSolid.strings[7], new Object[0]);
        }
        return Messages.format(ParametricSolid.strings[8], new Object[0]);
    }

    @Override
    public PropertyMap buildExportMap(final String postFix,
                                      PropertyMap base) {
        if (canvas == null) return null;

        PropertyMap map = super.buildExportMap(postFix, base);
        ExportSettings cuttingInfo =
                (ExportSettings) map.get(ParametricSolid.strings[98]);
        cuttingInfo.enabled = true;
        Path tempPath = Paths.get(AppPaths.current().getTempDirectory(),
                        Long.toString(
                                getId()));
        cuttingInfo.outputPath = tempPath;
        cuttingInfo.formatName = ParametricSolid.strings[34];
        cuttingInfo.workingPath = tempPath;

        Coordinates cutCoordinate = new Coordinates(canvas);
        cutCoordinate.placeOrigin((Tuple3d) canvas.toWorld(0.0, 0.0, -0.5 * depth));
        cuttingInfo.setPlacement(cutCoordinate);
        cuttingInfo.setPlacementInUnits(cutCoordinate, getUnits());

        cuttingInfo.setCutColor(GameSettings.cutColor);
        cuttingInfo.setCutWidth(GameSettings.cutWidth);
        cuttingInfo.setCutPattern(GameSettings.cutPattern);
        cuttingInfo.setCutOpacity(GameSettings.cutOpacity);
        cuttingInfo.closed = true;
        cuttingInfo.exportSurfaces =
                (hasSolid()) ?
                (GameSettings.exportSurfaces)
                        : false;
        cuttingInfo.exportEdges = GameSettings.exportEdges;
        cuttingInfo.exportVertices = GameSettings.exportVertices;
        cuttingInfo.exportLabels = GameSettings.exportLabels;
        cuttingInfo.precision = 2;

        return map;
    }

    @Override
    public boolean initFromPoints() {
        boolean asFallback = SymbolRenderer.isFallback();
        if (canvas == null) return false;
        Coordinates coordinates = getSketchCoordinates();
        if (coordinates == null) return false;
        boolean isBox = getParameter(ParametricSolid.strings[14]).equals(ParametricSolid.strings[99]);
        if (isBox) {
            controlPoints =
                    coordinates.rectangleCorners(0.0,
                            0.0,
                            0.0,
                            width,
                            height);
        }
        if (!isBox || asFallback) {
            double radius = 0.5 *
                    width;
            controlPoints = new ArrayList<>();
            // three points evenly spaced on the circle
            for (int i = 0; i < 3; i += 1) {
                double angle = i * 2 *
                        Math.PI / 3;
                controlPoints.add(
                        new Node2(coordinates.toWorld(radius * Math.cos(angle), radius * Math.sin(angle), 0.0)));
            }
        }
        pointsDefined = true;
        rebuild();
        rebuildFromImage();
        rebuild();
        committedState = currentState;
        pointsDefined = true;
        markDirty(true);
        return true;
    }

    /**
     * Refits the control points to the outline traced from the first layer's mask.
     *
     * @return true if the control points were replaced
     */
    @Override
    public boolean rebuildFromImage() {
        SymbolRenderer.isFallback();
        if (!isScanned()) return false;
        if (localCoordinates == null) return false;
        TransformProxy matrices = getImageTransform();
        if (matrices == null) return false;
        Coordinates coordinates = getSketchCoordinates();
        BufferedImage mask = getLayer(0).getMask();
        if (mask == null) return false;
        int maskResolution = mask.getWidth();
        double scale = matrices.worldWidth / maskResolution;

        List<Node2> imagePoints;
        if (getParameter(ParametricSolid.strings[14]).equals(ParametricSolid.strings[99])) {
            Point2d2 rectangle = new Point2d2(
                    width + 2.0 * GameSettings.traceMargin,
                    height + 2.0 * GameSettings.traceMargin);
            imagePoints = MaskTracer
                    .traceRectangle(mask,
                            scale,
                            coordinates,
                            GameSettings.traceThreshold,
                            null,
                            rectangle,
                            null);
        } else {
            double compareRadius = 0.5 * width + GameSettings.traceMargin;
            imagePoints = MaskTracer.traceCircle(mask,
                            scale,
                            coordinates,
                            GameSettings.traceThreshold,
                            null,
                            compareRadius,
                            0.0);
        }
        if (CollectionUtils.isEmpty(imagePoints)) return false;

        BestFit originalFit = BestFit.fit(imagePoints,
                Config.fitTolerance, true);

        if (originalFit.error > 1e-05 || originalFit.target == null) return false;
        List<Node2> newRing = new ArrayList<>();
        for (Node2 localPoint : controlPoints) {
            Vector32 adjustedPoint = AngleUtils.transformPoint(
                    originalFit.source, originalFit.target, localPoint, originalFit.target);
            if (adjustedPoint == null) return false;
            newRing.add(new Node2(adjustedPoint));
        }
        controlPoints = newRing;
        rebuild();
        committedState = currentState;
        pointsDefined = true;
        markDirty(true);
        invalidate();
        return true;
    }

    @Override
    public int findVertexAt(int x,
                            int y, Camera camera, Vector32 planePoint,
                            double planeDistance) {
        if (CollectionUtils.isEmpty(controlPoints))
            return -1;
        return
                VertexPicker.findNearest(x, y,
                        toWorldPoints(controlPoints), null, camera, planeDistance);
    }

    @Override
    public PropertyMap getCopyInfo() {
        PropertyMap map = super.getCopyInfo();
        SymbolRenderer.isFallback();
        List<Node2> saveList = new ArrayList<>(controlPoints.size());
        for (Node2 vertex : controlPoints) {
            saveList.add(new Node2(vertex));
        }
        map.putValue(ParametricSolid.strings[78],
                saveList);
        CropInfo cropInfo =
                getCropInfo();
        if (cropInfo != null) {
            map.putValue(ParametricSolid.strings[17], Integer.valueOf(resolveOrder(cropInfo.getValueKey())));
        }
        return map;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void applyTransform(CopyData copyData, Matrix tsMatrix) {
        if (tsMatrix == null || copyData == null) return;
        ArrayList<Node2> copyPoints =
                (ArrayList<Node2>) copyData.getEntry(ParametricSolid.strings[32]);
        if (copyPoints == null) return;
        int copyVertex =
                copyData.getIntEntry(ParametricSolid.strings[24], -1);
        PointerState beginMouse = copyData.getStartPointer();
        boolean copyShape = beginMouse == null || !beginMouse.modifierDown;
        if (copyData.getSource() == null)
            return;
        if (transformPoints(copyPoints, tsMatrix, copyVertex, -1, copyShape, null,
                controlPoints)) {
            invalidate();
            rebuild();
            fireChanged();
        }
    }

    private static boolean transformPoints(List<Node2> copyPoints,
                                           Matrix tsMatrix, int selectVertex, int selectEdge, boolean copyAll, PointTracker trackerList,
                                           List<Node2> localPoints) {
        boolean asFallback = SymbolRenderer.isFallback();
        if (trackerList == null && localPoints == null)
            return false;
        boolean applyFlag =
                selectVertex != -1 || selectEdge != -1;

        List<Integer> indexList = new ArrayList<>();
        boolean collected = false;
        // every index when the whole shape is copied
        if (copyAll || !applyFlag) {
            for (int i = 0; i < copyPoints.size(); i += 1) {
                indexList.add(i);
            }
            collected = !asFallback;
        }
        if (!collected && selectVertex != -1) {
            indexList.add(selectVertex);
            collected = !asFallback;
        }
        if (!collected && selectEdge != -1) {
            indexList.add(selectEdge);
            indexList.add((selectEdge + 1) % copyPoints.size());
        }
        if (CollectionUtils.isEmpty(indexList)) {
            return false;
        }
        for (int index : indexList) {
            Vector32 worldPoint =
                    RotationUtils.apply(
                            copyPoints.get(index), tsMatrix);
            if (trackerList != null)
                trackerList.update(index, worldPoint);
            if (localPoints != null) {
                localPoints.set(index, new Node2(worldPoint));
            }
        }
        return true;
    }

    @Override
    public boolean readFrom(DataInputStream dataInputStream,
                            final String originalNotice,
                            final String afterNotice) {
        try {
            String notice;
            try {
                super.readFrom(dataInputStream, originalNotice, afterNotice);
                notice = originalNotice != null ? originalNotice :
                        ParametricSolid.strings[138];
            } catch (Exception readError) {
                throw wrapError(readError);
            }
            String safeOriginalNotice = notice.trim().toLowerCase();
            try {
                applyParameters(null);
                rebuild();
                refresh();
                return true;
            } catch (Exception loadError) {
                Log.logger.debug(Log.describe(loadError));
                return false;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public Map<Column, String> getPropertyNames() {
        Map<Column, String> map = super.getPropertyNames();
        map.put(SolidProperty.CENTER_X, ParametricSolid.strings[72]);
        map.put(SolidProperty.CENTER_Y,
                ParametricSolid.strings[5]);
        map.put(SolidProperty.CENTER_Z,
                ParametricSolid.strings[62]);
        map.put(SolidProperty.LENGTH_U, ParametricSolid.strings[105]);
        map.put(SolidProperty.LENGTH_V, ParametricSolid.strings[46]);
        map.put(SolidProperty.DIR_X_X, ParametricSolid.strings[140]);
        map.put(SolidProperty.DIR_X_Y, ParametricSolid.strings[137]);
        map.put(SolidProperty.DIR_X_Z, ParametricSolid.strings[12]);
        map.put(SolidProperty.DIR_Y_X, ParametricSolid.strings[132]);
        map.put(SolidProperty.DIR_Y_Y,
                ParametricSolid.strings[71]);
        map.put(SolidProperty.DIR_Y_Z,
                ParametricSolid.strings[110]);
        map.put(SolidProperty.DIR_Z_X,
                ParametricSolid.strings[48]);
        map.put(SolidProperty.DIR_Z_Y,
                ParametricSolid.strings[49]);
        map.put(SolidProperty.DIR_Z_Z,
                ParametricSolid.strings[108]);
        return map;
    }

    @Override
    public Map<Column, String> getPropertyValues() {
        Map<Column, String> map = super.getPropertyValues();
        Coordinates coordinates = getCoordinates(1);
        if (coordinates != null) {
            Vector32 centerPoint = Folder.toDisplay(coordinates.getPosition().toPoint(),
                    getUnits(), Application2.getInstance().getUnitSystem());
            Normal3f oAxis = coordinates.getXAxis();
            Normal3f hAxis = coordinates.getYAxis();
            Normal3f jAxis = coordinates.getZAxis();
            Vector3 uVector =
                    Folder.toDisplayVector(oAxis.toVector(),
                            getUnits(), Application2.getInstance().getUnitSystem());
            Vector3 vVector =
                    Folder.toDisplayVector(hAxis.toVector(),
                            getUnits(), Application2.getInstance().getUnitSystem());
            Vector3 jVector =
                    Folder.toDisplayVector(jAxis.toVector(),
                            getUnits(), Application2.getInstance().getUnitSystem());
            SpreadsheetExporter.setCell(Anchor.CENTER_X, Double.valueOf(centerPoint.x),
                    map);
            SpreadsheetExporter.setCell(
                    Anchor.CENTER_Y, Double.valueOf(centerPoint.y), map);
            SpreadsheetExporter.setCell(
                    Anchor.CENTER_Z, Double.valueOf(centerPoint.z), map);
            SpreadsheetExporter.setCell(SolidProperty.LENGTH_U,
                    Double.valueOf(lengthU), map);
            SpreadsheetExporter.setCell(SolidProperty.LENGTH_V,
                    Double.valueOf(lengthV), map);
            SpreadsheetExporter.setCell(SolidProperty.DIR_X_X, Double.valueOf(uVector.x),
                    map);
            SpreadsheetExporter.setCell(SolidProperty.DIR_X_Y, Double.valueOf(uVector.y),
                    map);
            SpreadsheetExporter.setCell(SolidProperty.DIR_X_Z, Double.valueOf(uVector.z),
                    map);
            SpreadsheetExporter.setCell(SolidProperty.DIR_Y_X, Double.valueOf(vVector.x),
                    map);
            SpreadsheetExporter.setCell(SolidProperty.DIR_Y_Y, Double.valueOf(vVector.y),
                    map);
            SpreadsheetExporter.setCell(SolidProperty.DIR_Y_Z, Double.valueOf(vVector.z),
                    map);
            SpreadsheetExporter.setCell(SolidProperty.DIR_Z_X, Double.valueOf(jVector.x),
                    map);
            SpreadsheetExporter.setCell(SolidProperty.DIR_Z_Y, Double.valueOf(jVector.y),
                    map);
            SpreadsheetExporter.setCell(SolidProperty.DIR_Z_Z, Double.valueOf(jVector.z),
                    map);
        }
        return map;
    }

    @Override
    public Stream<Column> getPropertyStream() {
        return Stream.concat(
                super.getPropertyStream(),
                Stream.of(SolidProperty.values())
        );
    }

    @Override
    public Object getPropertyValue(Column property) {
        SolidProperty solidProperty = property.unwrap(SolidProperty.class);
        if (solidProperty != null)
            switch (solidProperty) {
                case CENTER_X:
                case CENTER_Y:
                case CENTER_Z:
                case LENGTH_U:
                case LENGTH_V:
                case DIR_X_X:
                case DIR_X_Y:
                case DIR_X_Z:
                case DIR_Y_X:
                case DIR_Y_Y:
                case DIR_Y_Z:
                case DIR_Z_X:
                case DIR_Z_Y:
                case DIR_Z_Z:
                default:
                    Log.logger.error(ParametricSolid.strings[123] + this.getClass().getSimpleName()
                            + ParametricSolid.strings[84] + String.valueOf(property) + "");
                    return null;
            }
        else return super.getPropertyValue(property);
    }

    @Override
    public boolean setPropertyValue(Column property,
                                    Object value, boolean isUndoable) {
        SolidProperty solidProperty = property.unwrap(SolidProperty.class);
        if (solidProperty != null)
            switch (solidProperty) {
                case CENTER_X:
                case CENTER_Y:
                case CENTER_Z:
                case LENGTH_U:
                case LENGTH_V:
                case DIR_X_X:
                case DIR_X_Y:
                case DIR_X_Z:
                case DIR_Y_X:
                case DIR_Y_Y:
                case DIR_Y_Z:
                case DIR_Z_X:
                case DIR_Z_Y:
                case DIR_Z_Z:
                default:
                    Log.logger.error(ParametricSolid.strings[67] + this.getClass().getSimpleName()
                            + ParametricSolid.strings[139] + String.valueOf(property) + "");
                    return false;
            }
        else return super.setPropertyValue(property, value, isUndoable);
    }

    @Override
    public Volume createCutVolume(boolean filled,
                                  boolean minimizing, double cutAngle, int scope, double scaleCutDistance,
                                  boolean ignoreDistance,
                                  boolean axesOnly) {
        return VolumeFactory.fromOutline(
                        this.getRingPoints() != null ?
                        this.getRingPoints() :
                        this.getOutlinePoints(),
                null);
    }

    public Volume getBounds() {
        Coordinates coordinates = isScanned() ? getCoordinates(0) : getBaseCoordinates();
        if (getParameter(ParametricSolid.strings[14]).equals(ParametricSolid.strings[99])) {
            return VolumeFactory.box(coordinates, getSizeU(),
                    getSizeV());
        }
        return VolumeFactory.disc(coordinates, getSizeU() / 2.0);
    }

    public Volume getPairBounds() {
        if (!(GameSettings.findPair(this) instanceof ParametricSolid other)) {
            return null;
        }
        Coordinates coordinates =
                new Coordinates(localCoordinates != null ? localCoordinates : canvas);
        Coordinates otherCoordinates =
                new Coordinates(other.localCoordinates != null ? other.localCoordinates : other.canvas);
        otherCoordinates.invert();
        if (getParameter(ParametricSolid.strings[14]).equals(ParametricSolid.strings[99])) {
            return VolumeFactory.boxPair(coordinates, getSizeU(),
                    getSizeV(), otherCoordinates, other.getSizeU(),
                    other.getSizeV(), false);
        }
        return VolumeFactory.discPair(coordinates, getSizeU() / 2.0,
                otherCoordinates, other.getSizeU() / 2.0, false);
    }

    public double getSizeU() {
        return pointsDefined ? lengthU : width;
    }

    public double getSizeV() {
        return pointsDefined ? lengthV : height;
    }

    @Override
    public List<Pair<String, String>> getPairs(String units) {
        Item2 assocModel = GameSettings.findPair(this);
        List<Pair<String, String>> attributes =
                new ArrayList<>();
        boolean asFallback = SymbolRenderer.isFallback();
        attributes.add(new Pair<>(ParametricSolid.strings[89], getIdentifier()));
        attributes.add(new Pair<>(ParametricSolid.strings[14], getParameter(ParametricSolid.strings[14])));
        attributes.add(new Pair<>(ParametricSolid.strings[69], getParameter(ParametricSolid.strings[69])));
        attributes.add(new Pair<>(ParametricSolid.strings[101], getTextDescription()));

        String attribute = (int) (1000.0 * depth) + "" + (int) (1000.0 * width);
        attributes.add(new Pair<>(ParametricSolid.strings[124], attribute));

        attribute =
                formatValue(ParametricSolid.strings[94]);

        if ((!pointsDefined && units.equals("")) || (assocModel != null && !assocModel.isScanned() && units.equals(ParametricSolid.strings[50])))
            attribute = "";
        attributes.add(new Pair<>(ParametricSolid.strings[97], attribute));

        boolean general = units.equals("");
        boolean pairTab = units.equals(ParametricSolid.strings[88]);
        if (!general && !pairTab && !units.equals(ParametricSolid.strings[37])) {
            return attributes;
        }
        if (general) {
            attributes.add(new Pair<>(ParametricSolid.strings[64], getTitle()));
            attributes.add(
                    new Pair<>(ParametricSolid.strings[65],
                            formatValue(ParametricSolid.strings[38])));
            attributes.add(
                    new Pair<>(ParametricSolid.strings[1],
                            formatValue(ParametricSolid.strings[47])));
            attributes.add(
                    new Pair<>(ParametricSolid.strings[28],
                            formatValue(ParametricSolid.strings[107])));
            attributes.add(
                    new Pair<>(ParametricSolid.strings[90],
                            formatValue(ParametricSolid.strings[131])));
            attributes.add(
                    new Pair<>(ParametricSolid.strings[87],
                            formatValue(ParametricSolid.strings[41])));
            attributes.add(
                    new Pair<>(ParametricSolid.strings[3],
                            formatValue(ParametricSolid.strings[22])));
            if (!asFallback)
                return attributes;
        }
        if (general || pairTab) {
            attributes.add(
                    new Pair<>(ParametricSolid.strings[91],
                            (assocModel != null ? assocModel.getTitle() : "")));
            attributes.add(
                    new Pair<>(ParametricSolid.strings[55],
                            (assocModel != null ? assocModel.formatValue(ParametricSolid.strings[96]) : "")));
            attributes.add(
                    new Pair<>(ParametricSolid.strings[30],
                            (assocModel != null ? assocModel.formatValue(ParametricSolid.strings[102]) : "")));
            attributes.add(
                    new Pair<>(ParametricSolid.strings[117],
                            (assocModel != null ? assocModel.formatValue(ParametricSolid.strings[45]) : "")));
            attributes.add(
                    new Pair<>(ParametricSolid.strings[129],
                            (assocModel != null ? assocModel.formatValue(ParametricSolid.strings[100]) : "")));
            attributes.add(
                    new Pair<>(ParametricSolid.strings[31],
                            (assocModel != null ? assocModel.formatValue(ParametricSolid.strings[6]) : "")));
            attributes.add(
                    new Pair<>(ParametricSolid.strings[74],
                            (assocModel != null ? assocModel.formatValue(ParametricSolid.strings[21]) : "")));
            if (!asFallback)
                return attributes;
        }
        if (GameSettings.isEnabled(ParametricSolid.strings[120], this)
                || GameSettings.isEnabled(ParametricSolid.strings[103], this)) {
            attributes.add(
                    new Pair<>(ParametricSolid.strings[91],
                            getTextTitle()));
            if (GameSettings.isEnabled(ParametricSolid.strings[118], this))
                attributes.add(
                        new Pair<>(ParametricSolid.strings[11],
                                formatValue(ParametricSolid.strings[56])));
            if (GameSettings.isEnabled(ParametricSolid.strings[10], this))
                attributes.add(
                        new Pair<>(ParametricSolid.strings[2],
                                formatValue(ParametricSolid.strings[81])));
        }

        return attributes;
    }

    @Override
    public SurfaceHit pickSurface(
            Vector32 rayOrigin, Vector3 rayDirection) {
        if (!isPickable()) return null;

        SurfaceHit selector = null;
        if (solidBody != null) {
            selector = solidBody.intersect(
                    rayOrigin, rayDirection);
        }
        return selector;
    }

    private static Throwable wrapError(Throwable throwable) {
        return throwable;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    static {
        // decodes the string table from two length-prefixed, xor-masked sources
        String[] stringResults = new String[141];
        int stringIndex = 0;
        String[] rawTextResults = {"", ""};
        char[] firstSegmentLengths = {'\u0005', '\n'};
        int[] keys = {28, 87};
        for (int pass = 0; pass < rawTextResults.length; pass++) {
            String rawText = rawTextResults[pass];
            int rawLength = rawText.length();
            char segmentLength = firstSegmentLengths[pass];
            int position = -1;
            while (true) {
                position++;
                char[] targetChars = rawText.substring(position, position + segmentLength).toCharArray();
                int charsIndex = 0;
                do {
                    int mask;
                    switch (charsIndex % 7) {
                        case 0:
                            mask = 66;
                            break;
                        case 1:
                            mask = 81;
                            break;
                        case 2:
                            mask = 5;
                            break;
                        case 3:
                            mask = 112;
                            break;
                        case 4:
                            mask = 48;
                            break;
                        case 5:
                            mask = 2;
                            break;
                        default:
                            mask = 99;
                            break;
                    }
                    targetChars[charsIndex] = (char) (targetChars[charsIndex] ^ (keys[pass] ^ mask));
                    charsIndex++;
                } while (charsIndex < targetChars.length);
                stringResults[stringIndex++] = new String(targetChars).intern();
                position += segmentLength;
                if (position >= rawLength) {
                    break;
                }
                segmentLength = rawText.charAt(position);
            }
        }
        strings = stringResults;

        DEFAULT_LABEL = strings[99];
        NAME_KEY = strings[18];
        TYPE_LABEL = strings[112];

        reverseKeyMap = new HashMap<>();
        reverseKeyMap.put(strings[126], strings[19]);
        reverseKeyMap.put(strings[83], strings[134]);
        reverseKeyMap.put(strings[59], strings[85]);
        reverseKeyMap.put(strings[70], strings[42]);
        reverseKeyMap.put(strings[86], strings[119]);
        reverseKeyMap.put(strings[27], strings[58]);
        reverseKeyMap.put(strings[116], strings[51]);
        reverseKeyMap.put(strings[133], strings[44]);
        reverseKeyMap.put(strings[16], strings[114]);
        reverseKeyMap.put(strings[54], strings[26]);

        forwardKeyMap = new HashMap<>();
        forwardKeyMap.put(strings[106], strings[66]);
        forwardKeyMap.put(strings[20], strings[40]);
        forwardKeyMap.put(strings[127], strings[77]);
        forwardKeyMap.put(strings[136], strings[130]);
        forwardKeyMap.put(strings[63], strings[33]);
        forwardKeyMap.put(strings[73], strings[61]);
        forwardKeyMap.put(strings[121], strings[95]);
        forwardKeyMap.put(strings[25], strings[122]);
        forwardKeyMap.put(strings[0], strings[128]);
        forwardKeyMap.put(strings[15], strings[93]);
    }
}
