/*
 * Builds a straight segment item around an anchor point in a document, can grow its ends and
 * convert it, and reports progress as detection-phase jobs. generateReport fills a LayoutContext
 * from the owner and its ShapeOptions and calls buildShape, which calls buildItem, which calls
 * buildLayout. buildLayout gathers candidate frames through collectCandidates, traceContours,
 * findBestPlane and sampleAround; fitBestCandidate then intersects a box per frame with the scene,
 * keeps the solveSurfaces fit with most hits, and createSegment makes the item. extendItem walks
 * each end outward with tryBuildStep, which uses sampleOffsets, findCutIndex and per-slice
 * sampling. The LayoutContext is the shared state: its flags and hints decide whether ends grow,
 * whether a SizedTarget replaces the item and which direction seeds the search, and its
 * isCancelled is polled between stages so any stage can return null. Flags.isTracing and
 * Flags.isFast change several loops, mostly whether they stop at the first match.
 */
package unnamed;

import annotation.NonNull;
import annotation.Nullable;

import geometry.Axis;
import geometry.ClickPoint;
import geometry.Coord2d;
import geometry.Line;
import geometry.Normal3f;
import geometry.Point2;
import geometry.Point2d2;
import geometry.Point2i;
import geometry.Vector3;
import geometry.Vector32;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import javafx.util.Pair;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/**
 * Holds only static members, so debugOutput and verboseLogging act as process-wide switches for
 * every call.
 */
public class ShapeGenerator {

    public static final boolean SKIP_TRIMMING = false;
    public static final boolean ALLOW_OVERLAP = true;
    public static final boolean FORCE_REBUILD = false;

    /**
     * When true, createConnector refines from five points spread along the connecting line instead
     * of sweeping orientations around it.
     */
    public static boolean debugOutput = false;
    /**
     * Read only by buildItem, which passes it to buildLayout as the verbose argument.
     */
    public static boolean verboseLogging = false;

    public static final double MIN_SPACING = 0.08;
    public static final double SPACING_STEP = 0.2;
    public static final double MIN_MARGIN = 0.08;
    public static final double MARGIN_STEP = 0.2;

    /**
     * Log message fragments and export file names, looked up by index; the static initializer
     * fills exactly 85 slots, so every index used here must stay below 85 and the entries must
     * keep their order.
     */
    private static final String[] STRINGS;

    static {
        // decode the string table: length-prefixed chunks, XOR-masked per block key
        String[] decoded = new String[85];
        // Next free slot in decoded; each processed chunk fills one slot, in order.
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        // Length of the first chunk of the current block; later lengths are read from the
        // character that follows each chunk.
        char chunkLength = '\u0013';
        int key = 13;
        boolean lastBlock = false;
        // Starts one before the data because the loop increments it first; after a chunk, position
        // points at the length character and the next increment steps past it.
        int position = -1;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask repeats with period seven over the position inside the chunk, and each
                // character is XORed with the block key combined with that mask; applying the same
                // XOR value twice gives the input back.
                switch (index % 7) {
                    case 0:
                        mask = 56;
                        break;
                    case 1:
                        mask = 107;
                        break;
                    case 2:
                        mask = 51;
                        break;
                    case 3:
                        mask = 15;
                        break;
                    case 4:
                        mask = 35;
                        break;
                    case 5:
                        mask = 76;
                        break;
                    default:
                        mask = 13;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            // More data in this block: the character at position gives the next chunk's length.
            if (position < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            // First block used up: the loop switches to the second block with its own first length
            // and key, and lastBlock stops the loop after that block instead of repeating.
            encoded = "";
            encodedLength = encoded.length();
            chunkLength = '\u0015';
            position = -1;
            key = 65;
            lastBlock = true;
        }
        STRINGS = decoded;
    }

    /**
     * Runs one detection for the owner and returns a report text, or null when the options do not
     * ask to keep it. It copies the owner's settings into a new LayoutContext, maps ShapeOptions
     * onto it, announces an ONGOING detect job and builds the shape. On success it stores the
     * report text as a property, sets the label, notifies the document listener, optionally
     * registers the result, and submits a final job carrying status, size, segment count and
     * result; a failed build only submits a DONE_FAIL job.
     */
    public static String generateReport(final Owner owner, final int index, Map<Landmark, Landmark> landmarksMap) {

        // copy shared references
        List support = owner.items;
        Vector32 seedPoint = owner.seedPoint;
        Document2 document = owner.document;
        boolean cfgFlag = owner.flag;
        int cfgIndex = owner.index;
        Path exportPath = owner.exportPath;
        Object activity = owner.activity;
        ChangeInfo changeInfo = owner.changeInfo;

        // TickCounter holds the shared defaults; filtered also decides below whether the extension
        // sampler is configured with this width and height.
        boolean filtered = TickCounter.trimmingEnabled;
        boolean forceMode = Flags.isTracing();
        double width = TickCounter.defaultWidth;
        double maxDepth = TickCounter.defaultHeight;
        // create execution context
        LayoutContext layoutContext = new LayoutContext(owner, filtered, width, maxDepth);
        // Fields set on this context are read further down the chain: basePath roots the export
        // folders, previousItem selects in-place update in buildItem, trimTargetEnds turns on end
        // extension in buildShape, and closed turns on the SizedTarget conversion.
        layoutContext.bind(seedPoint, document);
        layoutContext.setItems(support);
        layoutContext.basePath = exportPath;
        layoutContext.previousRuntime = null;
        layoutContext.active = true;

        // Default label is the prefix text followed by the index; it stays unless the owner has a
        // non-blank label or the result is a ScaledTarget.
        String message = STRINGS[23] + index;

        // With previousItem null, buildItem always creates a new layout rather than updating an
        // existing item.
        layoutContext.previousItem = null;
        layoutContext.previousRuntime = null;
        layoutContext.trimTargetEnds = false;
        layoutContext.closed = false;

        assert activity instanceof ShapeOptions : STRINGS[17];
        // Without -ea the assert does nothing, so an activity of another type yields null options
        // here.
        ShapeOptions options = (activity instanceof ShapeOptions) ? (ShapeOptions) activity : null;

        if (options != null) {
            layoutContext.trimTargetEnds = options.trimStart;
            layoutContext.closed = options.closed;
            // A closed shape always gets its ends extended first, so the SizedTarget made in
            // buildShape starts from the extended endpoints.
            if (layoutContext.closed) {
                layoutContext.trimTargetEnds = true;
            }

            if (filtered) {
                layoutContext.sampler.configure(filtered, width, maxDepth);
            }

            // The anchor direction becomes primaryHints and anchorY becomes hintLimit; buildLayout
            // passes them to collectCandidates as the support direction and the document that
            // direction belongs to.
            if (options.anchor != null) {
                layoutContext.primaryHints = options.anchor;
                layoutContext.hintLimit = options.anchorY;
            }

            // Secondary and tertiary hints are copied only as a pair; within this class
            // buildLayout only logs them.
            if (options.anchorA != null && options.anchorB != null) {
                layoutContext.secondaryHints = options.anchorA;
                layoutContext.tertiaryHints = options.anchorB;
                layoutContext.maxCount = options.extra;
                layoutContext.minCount = options.extraN;
            }
        }

        // === EXECUTION: DETECTION ===

        Propagation runtime = new Propagation(owner);
        // This first Propagation only reports that detection started or was cancelled; a new one
        // is created after the build for the final status.
        runtime.setActuator(Phase.DETECT);
        // Cancellation before any work submits a DONE_FAIL job and skips the build.
        if (owner.isCancelled()) {
            runtime.setStatus(State.DONE_FAIL);
            String report = STRINGS[44];
            JobQueue.submit(new Job(runtime));
            return options.keepResult ? report : null;
        }
        runtime.setStatus(State.ONGOING);
        // The ONGOING job goes out before the long build so observers see the phase start.
        JobQueue.submit(new Job(runtime));

        layoutContext.callback.log(STRINGS[41], STRINGS[37], true);

        List<EdgePoint> contacts = null;

        // Contacts stay null on this path, so buildShape and buildReport receive null for them.
        Stopwatch stopwatch = new Stopwatch();
        // ShapeOptions map onto buildShape as follows: addPlanes to addPlanes, fitFirst to
        // followEnd, fitLast to openMode, fitExtra to linkedMode; selectMode is always true and
        // the log indent starts at one tab.
        Camera2 created = buildShape(
                layoutContext,
                contacts,
                cfgFlag,
                cfgIndex,
                changeInfo,
                landmarksMap,
                options.addPlanes,
                true,
                options.fitFirst,
                options.fitLast,
                options.fitExtra,
                "\t");
        layoutContext.callback.log(STRINGS[41], STRINGS[49] + Log.formatDuration(stopwatch.elapsed()), true);

        runtime = new Propagation(owner);
        runtime.setActuator(Phase.DETECT);
        // Failure text by default; replaced by the success text only when a shape was built.
        String report = STRINGS[30];
        if (created == null) {
            runtime.setStatus(State.DONE_FAIL);
        }

        if (created != null) {
            layoutContext.callback.log(STRINGS[41], STRINGS[32], true);

            stopwatch = new Stopwatch();
            // A null report leaves the property unset and only the timing is logged.
            Flags collected = created.buildReport(layoutContext.getBuffers(), contacts, cfgFlag, cfgIndex);
            if (collected != null) {
                String reportText = collected.toString();
                created.setProperty(STRINGS[77], (Object) reportText, false);
                layoutContext.callback.log(STRINGS[41], STRINGS[54] + reportText, true);
            }
            layoutContext.callback.log(STRINGS[41], STRINGS[10] + Log.formatDuration(stopwatch.elapsed()), true);

            // label
            if (!CollectionUtils.isBlank(owner.label)) {
                message = owner.label;
            }

            // For a ScaledTarget the owner label is used as a MessageFormat pattern and filled
            // with the width converted from metres to inches, rounded to one decimal, so a width
            // of 0.0254 becomes 1.0; a null owner label gives an empty pattern and so an empty
            // label.
            if (created instanceof ScaledTarget) {
                float rawWidth = ((ScaledTarget) created).getWidth(false);
                Measure thicknessMetric = new Measure<>(LengthUnit.METRE, rawWidth);
                message = MessageFormat.format(owner.label != null ? owner.label : "",
                        thicknessMetric.convertTo(LengthUnit.INCH).round(1));
            }
            created.setLabel(message, true);

            if (created.getDocument() != null && created.getDocument().getListener() != null) {
                // Listeners hear GROUP_MODIFIED only when the result has a document with a
                // listener.
                created.getDocument().getListener().fire(ChangeKind.GROUP_MODIFIED, changeInfo, false);
            }

            if (options.record) {
                Application2.getContext().register(created);
            }

            runtime.setStatus(State.DONE_SUCCESS);
            // pass chosen item and expected number of points
            double size = created instanceof SizedTarget ? ((SizedTarget) created).getSize() : ((ScaledTarget) created).getDepthValue(false);
            int duration = created instanceof SizedTarget ? ((SizedTarget) created).getSegments() - 1 : 1;
            runtime.setRate(size);
            runtime.setCount(duration);
            runtime.setResult(created);

            report = STRINGS[24];
        }

        // Submitted on both success and failure, so observers always get a final detect status.
        JobQueue.submit(new Job(runtime));
        Log.logger.debug(STRINGS[56] + report);
        return options.keepResult ? report : null;
    }

    /**
     * Builds one shape and applies the context's finishing steps in order. buildItem makes the
     * layout with seedSize -1; when addPlanes is set and the document has an undo stack and a
     * listener, the shape is recorded and ITEM_ADDED fired. When trimTargetEnds is set both ends
     * are extended. When closed is set the shape is replaced by a SizedTarget through its two
     * endpoints and split by SegmentSplitter. Returns null on any failure or cancellation,
     * otherwise the ScaledTarget or the SizedTarget.
     */
    public static Camera2 buildShape(

            final @NonNull LayoutContext owner,
            final List<EdgePoint> contacts,
            final boolean record,
            final int segmentCount,

            // properties
            final ChangeInfo changeInfo,
            final Map<Landmark, Landmark> landmarksMap,
            final boolean addPlanes,
            final boolean selectMode,
            final boolean followEnd,

            final boolean openMode,
            final boolean linkedMode,

            final @NonNull String log) {

        Stopwatch stopwatch = new Stopwatch();

        // fallback to the current plan when no change info is given
        ChangeInfo effectiveChangeInfo = changeInfo;
        // Fallback chain is folder, node factory, plan, change info; a null link anywhere leaves
        // both change info and document null, which turns off every commit below.
        if (effectiveChangeInfo == null) {
            Folder folder = Application2.getFolder();
            NodeFactory factory = folder != null ? folder.getNodeFactory() : null;
            effectiveChangeInfo = factory != null && factory.getPlan() != null ? factory.getPlan().getChangeInfo() : null;
        }
        Document2 document = effectiveChangeInfo != null ? effectiveChangeInfo.getDocument() : null;

        // The buildItem call below gets record in its addPlanes position, and false for extendEnds
        // and commit, so buildItem neither records nor extends the layout; both happen later in
        // this method.
        owner.callback.log(STRINGS[41], log + STRINGS[67], true);

        // configure the start segment
        ScaledTarget shape = buildItem(
                owner,
                contacts,
                record,
                segmentCount,
                -1.0,
                false,
                false,
                effectiveChangeInfo,
                landmarksMap,
                selectMode,
                followEnd,
                openMode,
                linkedMode,
                log + "\t");

        owner.callback.log(STRINGS[41], log + STRINGS[45] + Log.formatDuration(stopwatch.elapsed()), true);

        if (shape == null) {
            return null;
        }

        if (owner.isCancelled()) {
            return null;
        }

        // commit
        if (addPlanes && document != null && document.getUndoStack() != null && document.getListener() != null) {
            // The record uses the resolved change info, while the event carries the changeInfo
            // argument as given, which may be null when the fallback supplied the resolved one.
            document.getUndoStack().record(shape, effectiveChangeInfo, new Options(followEnd, openMode, linkedMode), selectMode, -1, null);
            document.getListener().fire(ChangeKind.ITEM_ADDED, changeInfo, false, shape);
        }

        // extend item on each end
        if (owner.trimTargetEnds) {
            Stopwatch extendStopwatch = new Stopwatch();

            // prepare export path
            Path exportPath = owner.basePath != null ? owner.basePath.resolve(STRINGS[61]) : null;
            // Index 0 is the start point and 1 the end point; each end writes into its own
            // subfolder named after the index, and without basePath nothing is written.
            for (int itemIndex = 0; itemIndex < 2; itemIndex++) {
                Path itemPath = null;
                if (exportPath != null) {
                    itemPath = exportPath.resolve(STRINGS[28] + itemIndex).resolve(STRINGS[18]);
                }
                // record goes to extendItem as selectMode and addPlanes as linkedMode, so with
                // addPlanes set the shape is invalidated and marked after every step.
                extendItem(itemIndex, shape, contacts, owner.getBuffers(), owner.sampler, record, segmentCount, addPlanes, itemPath, owner, log + "\t");
            }

            owner.callback.log(STRINGS[41], log + STRINGS[57] + Log.formatDuration(extendStopwatch.elapsed()), true);

            // update the info
            String profile = CollectionUtils.join(shape.getSamples(false), " ");
            // Logs the sample profile, height and depth after both ends have moved.
            String vals = CollectionUtils.formatFloat(Float.valueOf(shape.getHeight(false)));
            String depth = CollectionUtils.formatFloat(Float.valueOf(shape.getDepthValue(false)));
            String message = STRINGS[66] + profile + STRINGS[59] + vals + STRINGS[63] + depth;
            owner.callback.log(STRINGS[41], log + message, true);
        }

        // conversion
        if (!owner.closed) {
            return shape;
        }

        if (owner.isCancelled()) {
            return null;
        }

        owner.callback.log(STRINGS[41], log + STRINGS[22], true);

        // convert the shape to a polyline spline
        new Stopwatch();
        // The new SizedTarget takes the shape's two endpoints and half its width as offset; a
        // width of 0.2 gives 0.1.
        SizedTarget target = new SizedTarget(null, shape.getDocument());

        List<Vector32> spline = new ArrayList<>();
        spline.add(shape.getPoint(0, false));
        spline.add(shape.getPoint(1, false));
        target.setPoints(spline, 0.5F * shape.getWidth(false));
        target.finish();

        // discard the original shape
        List click1 = new ArrayList<>();
        // The original is deleted through the command runner; with no runner it stays in the
        // document next to the new target.
        click1.add(shape);
        if (Application.getCommandRunner() != null) {
            Application.getCommandRunner().execute(CommandId.DELETE_ITEMS, click1);
        }

        // commit
        if (document != null && changeInfo != null && document.getUndoStack() != null && document.getListener() != null) {
            // This commit needs the raw changeInfo to be non-null, unlike the first one, which
            // used the resolved value; the new target inherits the shape's three flags as its
            // options.
            document.getUndoStack().record(target, changeInfo, new Options(shape.getFlagA(), shape.getFlagB(), shape.getFlagC()), selectMode, -1, null);
            document.getListener().fire(ChangeKind.GROUP_MODIFIED, changeInfo, false);
        }

        // lengthen the ends, dropping the result when splitting fails
        if (SegmentSplitter.splitContour(owner, target, contacts, record, segmentCount, landmarksMap, true, true, true, log) == -1) {
            List toDelete = new ArrayList<>();
            toDelete.add(target);
            if (Application.getCommandRunner() != null) {
                Application.getCommandRunner().execute(CommandId.DELETE_ITEMS, toDelete);
            }
            target = null;
        }

        // finalize and invalidate layout
        if (target != null) {
            // Only a surviving target is refreshed and marked for shape recalculation.
            target.refreshFlag(false);
            target.markChanged(ChangeKind.RECALCULATE_SHAPE, false);
        }
        return target;
    }

    /**
     * Produces a layout with buildLayout and turns it into the result. The layout's endpoints may
     * be moved onto the start and end hints; an existing previousItem takes over the layout's
     * endpoints and width and is returned instead; a new layout gets options and is optionally
     * recorded; with extendEnds both ends are grown. Returns null on a document mismatch, a failed
     * layout or cancellation.
     */
    public static ScaledTarget buildItem(

            // context
            final @NonNull LayoutContext owner,

            // dependencies (optional)
            final List<EdgePoint> contacts, final boolean addPlanes, final int segmentCount,

            // properties
            final double seedSize,
            final boolean extendEnds,
            final boolean commit,
            final ChangeInfo changeInfo,
            final Map<Landmark, Landmark> landmarksMap,

            final boolean selectMode,
            final boolean followEnd,
            final boolean openMode,
            final boolean linkedMode,

            // Log routing
            final @NonNull String log) {
        // When set, this existing item is updated in place and returned; the new layout then only
        // supplies endpoints and width.
        ScaledTarget reference = owner.previousItem;

        boolean forceMode = Flags.isTracing();
        ChangeInfo effectiveChangeInfo = changeInfo;

        // Missing change info is resolved from the previous item's parent first, then the folder's
        // plan. With tracing off, resolved stays false, so the folder's plan replaces the parent's
        // change info whenever a folder exists; with no folder the parent's value remains.
        if (effectiveChangeInfo == null) {
            boolean resolved = false;
            // reuse the parent of the previously created item
            if (reference != null && reference.getParent() != null) {
                effectiveChangeInfo = reference.getParent().getChangeInfo();
                resolved = forceMode;
            }

            if (!resolved) {
                Folder folder = Application2.getFolder();
                if (folder != null) {
                    NodeFactory factory = folder.getNodeFactory();
                    effectiveChangeInfo = factory != null && factory.getPlan() != null ? factory.getPlan().getChangeInfo() : null;
                }
            }
        }

        // confirm document alignment
        Document2 document = effectiveChangeInfo != null ? effectiveChangeInfo.getDocument() : null;

        // The previous item must live in the resolved document; otherwise the detect phase is
        // marked failed and nothing is built. A null document against an item that has one also
        // fails.
        if (reference != null && reference.getDocument() != document) {
            String message = log + STRINGS[51];
            owner.callback.log(STRINGS[41], message, true);
            Propagation.launch(owner.owner, Phase.DETECT, State.DONE_FAIL, null, message);
            return null;
        }

        Vector32 anchor = owner.getAnchor(document);
        // Logs the anchor coordinates, or a placeholder text when the context gives none.
        String anchorDetail = anchor != null ? CollectionUtils.join(anchor, " ") : STRINGS[53];
        owner.callback.log(STRINGS[41], log + STRINGS[79] + anchorDetail, true);

        Stopwatch stopwatch = new Stopwatch();
        // buildShape passes seedSize -1, which reaches solveSurfaces through fitBestCandidate and
        // makes it try every slice depth.
        ScaledTarget time = buildLayout(owner, contacts, addPlanes, segmentCount, document, TickCounter.fallbackSize, seedSize, verboseLogging, landmarksMap, log + "\t");
        owner.callback.log(STRINGS[41], log + STRINGS[38] + Log.formatDuration(stopwatch.elapsed()), true);

        if (time == null) {
            return null;
        }

        if (owner.isCancelled()) {
            return null;
        }

        Vector32 startPoint = owner.getStart(document);
        Vector32 endPoint = owner.getEnd(document);

        // keep shape, adjust end position to the start and end hints
        if (startPoint != null && endPoint != null && !extendEnds) {

            // With both hints present and no end extension, the layout keeps its axis but its
            // endpoints move. A frame at point 0 along the layout direction gives each hint's
            // signedDistance, and pointAt(0, 0, d) puts the new endpoint at that distance on the
            // axis; hints at -0.3 and 1.2 give endpoints 0.3 before point 0 and 1.2 past it.
            Vector32 referencePoint = time.getPoint(0, false);
            Vector3 direction = time.getDirection(false);

            Coordinates build = new Coordinates();
            build.setPosition((Tuple3d) referencePoint);
            build.setDirection((Line) direction, false);

            double startDistance = build.signedDistance(startPoint.x, startPoint.y, startPoint.z);
            double endDistance = build.signedDistance(endPoint.x, endPoint.y, endPoint.z);

            // Half the width is passed as the offset, keeping the thickness unchanged.
            time.setEndpoints(build.pointAt(0.0, 0.0, startDistance), build.pointAt(0.0, 0.0, endDistance), 0.5 * time.getWidth(false));

            time.rebuild();
            time.invalidate();
        }

        if (owner.isCancelled()) {
            return null;
        }

        // an existing item is updated in place
        if (reference != null) {
            // The existing item takes the new endpoints and width; it is marked for shape
            // recalculation and structure change only when commit is set.
            reference.setEndpoints(time.getPoint(0, false), time.getPoint(1, false), 0.5 * time.getWidth(false));

            reference.rebuild();
            reference.invalidate();

            if (commit) {
                reference.markChanged(ChangeKind.RECALCULATE_SHAPE, false);
                reference.markChanged(ChangeKind.STRUCTURE_MODIFIED, false);
            }
        }

        // Reads as reference == null || (commit && !forceMode): a new layout always gets options,
        // while with an existing item the layout gets them only when committing without tracing.
        if (reference == null || commit && !forceMode) {
            Options options = new Options(followEnd, openMode, linkedMode);
            time.setOptions(options);

            // Recording and ITEM_ADDED need commit plus a document with both an undo stack and a
            // listener.
            if (commit && document != null && document.getUndoStack() != null && document.getListener() != null) {
                document.getUndoStack().record(time, effectiveChangeInfo, options, selectMode, -1, null);
                document.getListener().fire(ChangeKind.ITEM_ADDED, effectiveChangeInfo, false, time);
            }
        }

        ScaledTarget result = reference != null ? reference : time;

        // buildShape always passes false, so its extension runs in buildShape rather than here.
        if (!extendEnds) {
            return result;
        }

        // extend item on each end
        stopwatch = new Stopwatch();
        Path exportPath = owner.basePath != null ? owner.basePath.resolve(STRINGS[52]) : null;
        // Cancellation is checked before each end, so a cancel between the ends leaves the start
        // end already moved and returns null.
        for (int itemIndex = 0; itemIndex < 2; itemIndex++) {
            if (owner.isCancelled()) {
                return null;
            }

            Path itemPath = null;
            if (exportPath != null) {
                itemPath = exportPath.resolve(STRINGS[55] + itemIndex).resolve(STRINGS[7]);
            }
            // addPlanes is passed as extendItem's selectMode and commit as its linkedMode.
            extendItem(itemIndex, result, contacts, owner.getBuffers(), owner.sampler, addPlanes, segmentCount, commit, itemPath, owner, log + "\t");
        }

        owner.callback.log(STRINGS[41], log + STRINGS[71] + Log.formatDuration(stopwatch.elapsed()), true);

        return result;
    }

    /**
     * Wraps one normal as the only guide for sampleAround.
     */
    private static List<Coordinates> sampleAroundNormal(@NonNull Normal3f normal, Vector32 center, double maxPivot, double spacing, int spreadDelta, boolean includeAxes, boolean includeRotations) {
        List<Normal3f> guides = new ArrayList<>();
        guides.add(normal);

        return sampleAround(guides, center, maxPivot, spacing, spreadDelta, includeAxes, includeRotations);
    }

    /**
     * Builds candidate frames around a point. The guide normals, optionally the six axis
     * directions, and optionally rotated samples from PointSet.generateSamples are gathered into
     * one list through PointSet.add; each then becomes a frame whose normal is that direction and
     * whose position is center moved maxPivot along it. With maxPivot 0, as in collectCandidates,
     * all frames sit on the center.
     */
    private static List<Coordinates> sampleAround(

            final @Nullable List<Normal3f> normals, final Vector32 center, final double maxPivot,
            final double spacing, final int spreadDelta,

            final boolean includeAxes, final boolean includeRotations) {

        boolean debug = Flags.isTracing();

        // count the non-null guides
        int n = 0;
        // n only decides whether the guide loop below runs.
        for (Normal3f base : normals) {
            if (base != null) {
                n++;
            }
        }

        List<Normal3f> results = new ArrayList<>();

        if (n > 0) {
            for (Normal3f normal : normals) {
                // Null guides are skipped only when tracing is on.
                if (normal == null && debug) {
                    continue;
                }
                // Guides and axes go through PointSet.add with false; generated samples go through
                // it with true.
                PointSet.add(normal, results, false);
            }
        }

        // cardinal axes
        if (includeAxes) {

            // The six unit directions: plus and minus Z, X and Y.
            PointSet.add(new Normal3f(0.0F, 0.0F, 1.0F), results, false);
            PointSet.add(new Normal3f(0.0F, 0.0F, -1.0F), results, false);

            PointSet.add(new Normal3f(-1.0F, 0.0F, 0.0F), results, false);
            PointSet.add(new Normal3f(1.0F, 0.0F, 0.0F), results, false);

            PointSet.add(new Normal3f(0.0F, -1.0F, 0.0F), results, false);
            PointSet.add(new Normal3f(0.0F, 1.0F, 0.0F), results, false);

        }

        // rotate around each guide, or around the default axis when there are none
        if (includeRotations) {
            // sampled becomes the tracing flag, so with tracing off the default samples around no
            // guide are added even after the guide samples; with tracing on they are added only
            // when the guide list is empty.
            boolean sampled = false;
            if (!CollectionUtils.isEmpty(normals)) {
                for (Normal3f normal : normals) {
                    if (normal == null && debug) {
                        continue;
                    }
                    Normal3f[] samples = PointSet.generateSamples(spreadDelta, normal, spacing, true);
                    for (Normal3f sample : samples) {
                        PointSet.add(sample, results, true);
                    }
                }
                sampled = debug;
            }

            if (!sampled) {
                Normal3f[] samples = PointSet.generateSamples(spreadDelta, null, spacing, true);
                for (Normal3f sample : samples) {
                    PointSet.add(sample, results, true);
                }
            }
        }

        // convert normals to coordinates offset from the center
        List<Coordinates> resulting = new ArrayList<>();
        for (Normal3f normal : results) {
            Coordinates build = new Coordinates();
            build.setNormal(normal, true);
            // Position is center plus maxPivot along the stored normal.
            build.setPosition((Tuple3d) AngleUtils.offsetPoint(center, build.getNormal(), maxPivot));

            resulting.add(build);
        }

        return resulting;
    }

    /**
     * Grows one end of the shape step by step and returns whether that end moved at all. Starting
     * at the chosen endpoint and looking away from the shape, each tryBuildStep scans ahead and
     * returns slice samples; these join the trace, Joiner fits an axis through the whole trace,
     * and the end is placed at the accumulated offset along that axis. The walk stops when a step
     * returns null, when a step ends before its last index, on cancellation, or after the first
     * step in linked fast mode.
     */
    public static boolean extendItem(final int end, final @NonNull ScaledTarget shape, final List<EdgePoint> contacts, final List<Hint> buffers, final ExtensionOptions sampler, final boolean selectMode, final int segmentCount, final boolean linkedMode, Path testPath, final Monitor monitor, @NonNull String log) {

        Document2 document = shape.getDocument();

        boolean fastMode = Flags.isFast();

        double height = shape.getHeight(false);
        // A value derived from the height sets how far ahead each step scans.
        double half = Geometry2.getHalf(height);

        Vector32 pochaStart = shape.getPoint(0, false);
        Vector32 pochaEnd = shape.getPoint(1, false);
        Vector3 guide = shape.getDirection(false);

        // side end
        Vector32 baseOrigin = end == 0 ? pochaStart : pochaEnd;
        // End 0 looks along the reversed direction and end 1 along it, so both walks move away
        // from the shape.
        Vector3 baseGuide = end == 0 ? new Vector3(-guide.x, -guide.y, -guide.z) : new Vector3(guide);

        Coordinates target = new Coordinates();
        target.setPosition((Tuple3d) baseOrigin);
        target.setDirection((Line) baseGuide, true);

        double offset = 0.0;
        int attachedCount = 0;
        int steps = 0;

        String label = log + STRINGS[62] + end;
        if (monitor != null && monitor.callback != null) {
            monitor.callback.log(STRINGS[41], label, true);
        }

        // we are at the start
        List trace = new ArrayList<>();
        // The trace starts with both current endpoints, so every joined axis also fits the
        // existing segment; it grows with each step's slice samples.
        trace.add(pochaStart);
        trace.add(pochaEnd);

        Stopwatch stopwatch = new Stopwatch();
        // step along the end until the last step is not the final one
        while (attachedCount == 0) {

            if (Monitor.isCancelled(monitor)) {
                return false;
            }

            // The step counter only feeds log text and test file names downstream.
            StepResult d = tryBuildStep(target, height, document, offset, half, steps, contacts, buffers, selectMode, segmentCount, testPath, monitor != null ? monitor.callback : null, log);

            // no paths available
            if (d == null) {
                break;
            }

            for (Object hit : d.items) {
                trace.add(((Sample2) hit).getValue());
            }

            Coordinates path = Joiner.join(trace);

            // When getIndex equals getCount minus one the loop continues; any other index stops it
            // after this step, so a count of 20 with index 19 continues and index 7 stops.
            attachedCount = d.getIndex() != d.getCount() - 1 ? 1 : 0;
            // Without usable slice samples, the next step starts from the step's own position.
            target = new Coordinates(d.getPosition());

            if (path != null && d.items != null && d.items.size() > 0) {
                // re-base the joined axis at the depth of the original end
                Coordinates designated = new Coordinates(path);
                // The joined axis is shifted so its origin sits at the original end's depth along
                // it, keeping offset measured from that end.
                double depth = designated.depth(baseOrigin);
                designated.setPosition((Tuple3d) AngleUtils.offsetPoint(designated.getOrigin(), designated.getDirection(), depth));
                target = designated;
            }

            // offset is cumulative from the original endpoint: steps of 0.3 and 0.25 place the end
            // 0.55 from baseOrigin along the latest direction.
            offset += d.getStep();

            shape.setPoint(end, AngleUtils.offsetPoint(baseOrigin, target.getDirection(), offset));
            shape.rebuild();

            // In linked mode the shape is refreshed after every step; fast mode then stops after
            // the first step.
            if (linkedMode) {
                shape.invalidate();
                shape.markChanged(ChangeKind.RECALCULATE_SHAPE, false);
                shape.refreshFlag(false);
                if (fastMode) {
                    break;
                }
            }

            // next step
            steps++;
        }

        long time = stopwatch.elapsed();

        // final report
        String ms = CollectionUtils.format(Double.valueOf(offset), 2);
        String secs = Log.formatDuration(time);
        log = log + STRINGS[26] + end + STRINGS[78] + ms + STRINGS[40] + secs;

        // Time per unit of offset, skipped when the end did not move to avoid dividing by zero;
        // 500 over an offset of 2.0 gives 250.
        if (offset != 0.0) {
            String avg = Log.formatDuration((long) ((float) time / (float) offset));
            log = log + STRINGS[11] + avg + STRINGS[3];
        }

        if (monitor != null && monitor.callback != null) {
            monitor.callback.log(STRINGS[41], log, true);
        }

        // True when the end moved.
        return offset != 0.0;
    }

    /**
     * Scans one stretch ahead of the current end. sampleOffsets collects vertices along a
     * temporary segment from offset to offset plus half, findCutIndex picks how many bins are
     * usable, and the accepted length is cut into slices whose planes are sampled at their centre.
     * Returns null when nothing is found or the cut is at bin 0.
     */
    private static StepResult tryBuildStep(final @NonNull Coordinates origin, final double height, final Document2 document, final double offset, final double half, final int step, final List<EdgePoint> contacts, final List<Hint> buffers, final boolean selectMode, final int segmentCount, Path testPath, final Callback callback, @NonNull String log) {

        double step1 = Geometry2.getStep(height);

        Coordinates candidate = new Coordinates(origin);

        double optimalStep = step1;
        double items = Geometry2.getLength(height);
        // Window size in bins for findCutIndex, the length divided by the step and floored, at
        // least TickCounter.minSteps; a length of 1.0 and a step of 0.1 give 10.
        int scale = (int) (items / optimalStep);
        if (scale < TickCounter.minSteps) {
            scale = TickCounter.minSteps;
        }
        // Number of bins across the scan length half.
        int length = (int) (half / optimalStep);

        candidate.getOrigin();

        List<Vertex> candidates = sampleOffsets(candidate, document, height, offset, half, contacts, buffers, selectMode, segmentCount, step1, 1);

        if (CollectionUtils.isEmpty(candidates)) {
            return null;
        }

        // move the origin to account for the current offset
        Coordinates path = new Coordinates(candidate);
        // The frame is advanced by offset so depths in findCutIndex and in the slices start at the
        // current end.
        path.setPosition((Tuple3d) AngleUtils.offsetPoint(candidate.getOrigin(), candidate.getDirection(), offset));

        int leftStep = findCutIndex(path, height, step, candidates, half, optimalStep, step1, scale, TickCounter.maxSteps, testPath, callback, log + "\t");

        // 0 means the region is blocked from the first bin, which ends the walk in extendItem.
        if (leftStep == 0) {
            return null;
        }

        // no cut found, go up to the last bin
        if (leftStep == -1) {
            // With half 2.0 and step 0.1 there are 20 bins, so 19 are accepted, giving a length of
            // about 1.9.
            leftStep = length - 1;
        }
        double acceptedLength = leftStep * optimalStep;

        double sliceWidth = Geometry2.getSliceWidth(height);
        double sliceDepth = Geometry2.getSliceDepth(height);
        // Slice starts are a sixth of the scan length minus two slice depths apart, and only
        // slices starting before acceptedLength minus one depth are made; half 4.0 and depth 0.5
        // give a spacing of 0.5, and an accepted length of 2.5 gives 4 slices.
        double sliceStep = (half - sliceDepth - sliceDepth) / 6;
        int sliceCount = (int) ((acceptedLength - sliceDepth) / sliceStep);

        List<Sample2> slices = new ArrayList<>();

        for (int i = 0; i < sliceCount; i++) {

            double current = sliceStep * i;

            List<Point22> coordinates = new ArrayList<>();
            List<Integer> indexes = new ArrayList<>();

            // collect the candidates inside the current slice, projected on its plane
            for (int j = 0; j < candidates.size(); j++) {
                Vector32 value = candidates.get(j).getPoint();
                double guideLength = path.depth(value);

                // Only points strictly inside the slice's depth range count; they are projected to
                // the frame's u and v.
                if (guideLength > current && guideLength < current + sliceDepth) {
                    double u = path.projectU((Axis) value);
                    double v = path.projectV(value);
                    coordinates.add(new Point22(u, v));
                    indexes.add(Integer.valueOf(j));
                }
            }

            Coordinates slicePlane = new Coordinates(path);
            slicePlane.setPosition((Tuple3d) AngleUtils.offsetPoint(path.getOrigin(), path.getDirection(), current));

            // detect main shape and sample it @0,0
            double tolerance = TickCounter.tolerance;
            // Each slice is a square of sliceWidth on a plane at its start depth; the test file
            // name carries the step and the slice index.
            Slicer slicer = Slicer.slice(slicePlane, sliceWidth, sliceWidth, coordinates, indexes, tolerance, height, testPath, STRINGS[16] + step + STRINGS[47] + i, false, null,
                    Geometry2.getStep(height), Geometry2.getInitialSpacing(height), Geometry2.getThreshold(height), TickCounter.maxIterations);

            // Slices without a result are dropped, so a step may return fewer samples than
            // sliceCount, or none.
            Sample2 sample = slicer != null ? slicer.sample(0.0, 0.0) : null;
            if (sample != null) {
                slices.add(sample);
            }
        }

        return new StepResult(candidate, offset, acceptedLength, optimalStep, length, leftStep, slices);
    }

    /**
     * Sets up a SurfaceResult for the frame and candidates, with the step derived from radius;
     * with an export path it creates that folder and assigns two data files and two image files to
     * slots 0 and 1. Returns null for no candidates.
     */
    public static SurfaceResult createSurface(

            final Coordinates path,
            final double width,
            final double step,
            final List<Vertex> candidates,
            final String log,
            final double radius,
            final double length,
            final double adjust,
            final Axis axis,
            final boolean addPlanes,
            final Path exportPath,

            // timing
            double fastTime,
            double time) {

        if (CollectionUtils.isEmpty(candidates)) {
            return null;
        }

        double step1 = Geometry2.getStep(radius);

        SurfaceResult build = new SurfaceResult(path, log, width, step, step1, fastTime, candidates);
        build.setFlag(addPlanes);
        build.configure(radius, length, adjust, exportPath, time, axis);
        build.setAxis(axis);

        if (exportPath != null) {
            AppPaths.ensureDirectory(exportPath);

            build.setPath(exportPath.resolve(STRINGS[14]).toString(), 0);
            build.setPath(exportPath.resolve(STRINGS[82]).toString(), 1);

            build.setImagePath(exportPath.resolve(STRINGS[50]).toString(), 0);
            build.setImagePath(exportPath.resolve(STRINGS[39]).toString(), 1);
        }
        return build;
    }

    /**
     * Creates and finishes a ScaledTarget between the two points; offset is passed as callers
     * elsewhere in this class pass half the width.
     */
    public static ScaledTarget createSegment(

            final Vector32 start,
            final Vector32 end,

            final Document2 document,
            final double offset) {

        ScaledTarget main = new ScaledTarget(null, document);
        main.setEndpoints(start, end, offset);
        main.finish();
        return main;
    }

    /**
     * Finds a segment near the line between two points. With debugOutput it calls Refiner at five
     * points spread along the line; otherwise it sweeps frames around the line direction and hands
     * those that do not point against it to fitBestCandidate.
     */
    public static ScaledTarget createConnector(

            final Vector32 from,
            final Vector32 to,

            double maxDepth,

            final Document2 document,
            final ChangeInfo changeInfo,

            final @NonNull LayoutContext owner,
            final List<EdgePoint> contacts, final boolean addPlanes, final int segmentCount,
            final Map<Landmark, Landmark> landmarksMap,
            final int generationIndex,
            final Path exportPath,
            final @NonNull String log) {

        boolean fastMode = Flags.isFast();

        Vector3 bestLine = AngleUtils.vectorBetween(to, from);

        Coordinates plane = new Coordinates();
        plane.setDirection((Line) AngleUtils.vectorBetween(from, to), false);
        plane.setPosition((Tuple3d) from);

        String name = "";

        owner.callback.log(STRINGS[41], log + STRINGS[5] + generationIndex + STRINGS[13] + CollectionUtils.join(from, " "), true);

        ScaledTarget candidate = null;
        if (debugOutput) {
            // refine from a few points spread along the line
            double halfSpan = 5.0;
            // Start offsets are (-5 + 2i) times maxDepth for i from 0 to 4, that is -5, -3, -1, 1
            // and 3 depths; the angle passed is π/4.
            double span = 2.0 * halfSpan;
            int count = 5;
            double sep = span / count;
            for (int i = 0; i < count; i++) {
                candidate = Refiner.refine(AngleUtils.offsetPoint(from, bestLine, (-halfSpan + i * sep) * maxDepth), bestLine, 0.7853981633974483, maxDepth,
                        owner.getBuffers(), contacts, document, changeInfo, addPlanes, segmentCount, exportPath, name, owner.sampler, owner.callback, log);
                // Outside fast mode the first hit is returned; in fast mode all five run and the
                // last result, even null, is returned.
                if (candidate != null && !fastMode) {
                    return candidate;
                }
            }
            return candidate;
        }

        // Frames are centred one depth along the line from from and pushed 1.5 depths out along
        // each normal, sampled every π/2 with spread 1, axis directions included.
        Vector32 vector = AngleUtils.offsetPoint(from, bestLine, 1.0 * maxDepth);

        Normal3f normalized = new Normal3f(bestLine);
        normalized.normalize();

        List<Coordinates> incidence = sampleAroundNormal(normalized, vector, 1.5 * maxDepth, 1.5707963267948966, 1, true, true);

        List<Coordinates> direct = new ArrayList<>();
        // Normals whose dot product with the line is below minus the angle tolerance face away and
        // are dropped, except in fast mode, where all are kept.
        for (Coordinates twisted : incidence) {

            // discard candidates that point away from the line
            if (AngleUtils.dot((Line) twisted.getNormal(), (Line) normalized) < -TickCounter.angleTolerance && !fastMode) {
                continue;
            }

            direct.add(twisted);
        }

        // No end connection and no axis preference here; the export folder gets an empty name
        // prefix.
        candidate = fitBestCandidate(direct, document, owner, contacts, addPlanes, segmentCount, maxDepth, from, false, false, name, exportPath, landmarksMap, owner.callback, "\t" + log);
        return candidate;
    }

    /**
     * For each candidate frame it orients the normal, intersects a box around the frame with the
     * scene, fits surfaces with solveSurfaces and keeps the fit with most hits. If that fit has a
     * line and at least TickCounter.minPoints hits, it becomes a new segment; otherwise the result
     * is null.
     */
    private static ScaledTarget fitBestCandidate(final List<Coordinates> candidates, final Document2 document, final @NonNull LayoutContext owner, final List<EdgePoint> contacts, final boolean addPlanes, final int segmentCount, final double maxDepth, final @NonNull Vector32 from, final boolean connectToEnd, final boolean preferAxisGuide, final String name, final Path exportPath, final Map<Landmark, Landmark> landmarksMap, final Callback callback, @NonNull String log) {

        boolean forceMode = Flags.isTracing();

        List<Hint> buffers = owner.getBuffers();

        int level = TickCounter.minPoints;

        // sp is the intersection sampling step, radius the box depth (which depends on
        // connectToEnd) and steps the box width; BoxSize receives half of each.
        double sp = Geometry2.getStep(maxDepth);
        double radius = Geometry2.getBoxDepth(maxDepth, connectToEnd);
        double steps = Geometry2.getSliceWidth(maxDepth);

        Path subPath = exportPath != null ? exportPath.resolve(name + STRINGS[60]) : null;
        if (subPath != null) {
            AppPaths.ensureDirectory(subPath);
        }
        // prepare runs even when there is no export folder.
        AppPaths.prepare(subPath, false);

        SurfaceResult best = null;
        // Counts candidates from 0; used only in folder names.
        int guide = -1;

        for (Coordinates candidate : candidates) {

            if (owner.isCancelled()) {
                return null;
            }

            guide++;

            // orient the normal towards the start point unless the axis guide is preferred
            Normal3f optimizedNormal;
            // With axis preference under tracing the normal is kept; otherwise it is flipped to
            // point the same way as the vector from the start to the frame, so a dot of -0.4
            // negates it.
            if (preferAxisGuide && forceMode) {
                optimizedNormal = candidate.getNormal();
            } else {
                double dot = AngleUtils.dot(AngleUtils.vectorBetween(from, candidate.getLocation()), candidate.getNormal());

                optimizedNormal = new Normal3f(candidate.getNormal());
                if (dot < 0.0) {
                    optimizedNormal.negate();
                }
            }

            // cross section id from index
            String hashtag = CollectionUtils.join(candidate.getNormal(), "");
            // Names use the unflipped normal.
            String entry = STRINGS[21] + guide + "" + hashtag;

            Path dir = subPath != null ? subPath.resolve(entry) : null;

            Coordinates localAxis = new Coordinates();
            localAxis.setNormal(optimizedNormal, true);
            localAxis.setPosition((Tuple3f) candidate.getLocation());

            BoxSize box = BoxSize.create(localAxis, document, steps / 2.0, steps / 2.0, radius / 2.0);
            List modules = new ArrayList<>();
            modules.add(new Registry.SegmentEntry(box));
            List<Vertex> triangles = Intersector.intersect(modules, buffers, contacts, document, addPlanes, segmentCount, null, 0, HitVertex::new, landmarksMap, sp, 1);
            if (owner.isCancelled()) {
                return null;
            }

            if (dir != null) {
                CollectionUtils.createFile(dir, entry, true);
            }

            // The start point is passed as the axis hint only when connecting to the end.
            SurfaceResult candidateA = solveSurfaces(localAxis, triangles, maxDepth, connectToEnd ? from : null, preferAxisGuide, dir, entry);

            if (candidateA == null && forceMode) {
                continue;
            }

            // getLine holds the two endpoints as the key and a Double as the value.
            Pair pair = candidateA.getLine();
            List heights = candidateA.getHits();

            if (pair == null || heights == null) {
                continue;
            }

            AngleUtils.vectorBetween(((Vector32[]) pair.getKey())[0], ((Vector32[]) pair.getKey())[1]);

            // keep the one with most hits
            if (best == null || heights.size() > best.getHits().size()) {
                // Only strictly more hits replaces the best, so ties keep the earlier frame: hit
                // counts 12, 15, 15 keep the second.
                best = candidateA;
            }

            // Stopping early once enough hits are found happens only under tracing.
            if (best.getHits().size() >= level && forceMode) {
                break;
            }
        }

        if (best != null && best.getLine() != null && best.getHits().size() >= level) {
            int size = best.getHits().size();
            String res = log + STRINGS[84] + size + STRINGS[1];
            if (callback != null) {
                callback.log(STRINGS[41], res, true);
            }
            // A positive maxDepth sets the offset; otherwise the fit's Double is used, which is
            // the case for seedSize -1 from buildShape.
            return createSegment(((Vector32[]) best.getLine().getKey())[0], ((Vector32[]) best.getLine().getKey())[1], document,
                    maxDepth > 0.0 ? maxDepth : ((Double) best.getLine().getValue()).doubleValue());
        }
        return null;
    }

    // find a dominant plane and put an axis on it
    private static Pair<Coordinates, Outline> findBestPlane(
            final @NonNull Vector32 start,
            final Document2 document,
            final List<Vertex> candidates,
            final double step,
            final Path exportPath
    ) {

        // Plane tolerance is 2% of the step, 0.01 for a step of 0.5; it filters points only under
        // tracing.
        double maxDeltaFromPlane = 0.02 * step;

        boolean forceMode = Flags.isTracing();
        int level = TickCounter.segmentCount;

        // Scanner gets 100 and three times the segment count; a null pool is logged as an error
        // and ends the search.
        List pool = Scanner.scan(start, document, 100, step, candidates, 3 * level);

        if (pool == null) {
            Log.logger.error(STRINGS[34]);
            return null;
        }

        // The fitted line becomes the direction of a frame at the start point; u and v below are
        // local coordinates in that frame.
        BestFit fitted = BestFit.fit(pool, level, true);

        if (fitted != null && fitted.line != null) {

            // contour plane with fitted axis
            Coordinates path = new Coordinates();
            path.setPosition((Tuple3d) start);
            path.setDirection((Line) fitted.line, false);

            double maxU = 0.0;
            double maxV = 0.0;

            List<Point2d2> uvPoints = new ArrayList<>();

            for (Vertex candidate : candidates) {

                // discard points too far from the plane
                if (Math.abs(path.signedDistance(candidate.getX(), candidate.getY(), candidate.getZ())) > maxDeltaFromPlane && forceMode) {
                    continue;
                }

                double u = path.localX(candidate.getX(), candidate.getY(), candidate.getZ());
                double v = path.localY(candidate.getX(), candidate.getY(), candidate.getZ());

                uvPoints.add(new Point2d2(u, v));

                // The largest absolute u and v set the grid size.
                if (Math.abs(u) > maxU) {
                    maxU = Math.abs(u);
                }
                if (Math.abs(v) > maxV) {
                    maxV = Math.abs(v);
                }
            }

            double spanX = 2.0 * maxU;
            double spanY = 2.0 * maxV;
            // The grid starts two steps beyond the largest extents and has three extra cells each
            // way; maxU 1.0 and step 0.5 give a corner u of -2.0 and 4 + 3 = 7 columns.
            ClickPoint corner = new ClickPoint(-(float) maxU - 2.0F * (float) step, -(float) maxV - 2.0F * (float) step);
            int columns = (int) Math.ceil(spanX / step) + 3;
            int rows = (int) Math.ceil(spanY / step) + 3;
            GridSpan bType = new GridSpan(corner, columns, rows, step, false);

            bType.fill(uvPoints, 1, null, false, true);
            bType.finish();

            // locate the cluster around the origin
            Point2i originCell = bType.toCell(0.0, 0.0);
            // The cell under the start point, at local (0, 0), and its neighbours one cell away
            // form the main cluster.
            int growSteps = 1;
            List<Integer> mainCluster = bType.neighbors(originCell.x, originCell.y, growSteps, growSteps);

            if (CollectionUtils.isEmpty(mainCluster)) {
                Log.logger.debug(STRINGS[80]);
                return null;
            }

            // collect the points of the cluster cells
            List<Point2> samples = new ArrayList<>();
            for (Integer index : mainCluster) {

                // Each cluster index selects a list of grid cells whose items are indexes into
                // uvPoints.
                List<GridCell> zone = (List<GridCell>) bType.getCells().get(index);

                if (CollectionUtils.isEmpty(zone) && forceMode) {
                    continue;
                }

                for (GridCell boxCell : zone) {

                    List<Integer> items = boxCell.getItems();
                    if (CollectionUtils.isEmpty(items) && forceMode) {
                        continue;
                    }
                    for (Integer fragment : items) {
                        samples.add((Point2) uvPoints.get(fragment.intValue()));
                    }
                }
            }

            if (CollectionUtils.isEmpty(samples)) {
                Log.logger.debug(STRINGS[68]);
                return null;
            }

            // The outline is built from the cluster's points only, not from all candidates.
            Outline polygon = new Outline(samples);

            // Debug image: the grid render with a green line between the outline's start and end
            // and a red one between its min and max; rows are flipped with height - 1 - y, so cell
            // row 2 in a 10-row image is drawn at row 7.
            if (exportPath != null) {

                int width = bType.getWidth();
                int height = bType.getHeight();

                BufferedImage image = bType.render(bType.getCells(), width, height, 50);

                BufferedImage out = new BufferedImage(width, height, image.getType());
                Graphics2D g = out.createGraphics();
                g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
                g.drawImage(image, 0, 0, width, height, null);

                // baseline from polygon extremes, flipped to have origin in bottom-left
                Point2d2 start0 = polygon.getStart();
                Point2d2 end0 = polygon.getEnd();

                Point2i a0 = bType.toCell(start0.x, start0.y);
                Point2i b0 = bType.toCell(end0.x, end0.y);

                Point2d2 p0 = new Point2d2(a0.x, height - 1 - a0.y);
                Point2d2 p1 = new Point2d2(b0.x, height - 1 - b0.y);

                Point2d2 inA = polygon.getMin();
                Point2d2 inB = polygon.getMax();
                Point2i ca = bType.toCell(inA.x, inA.y);
                Point2i cb = bType.toCell(inB.x, inB.y);
                Point2d2 outA = new Point2d2(ca.x, height - 1 - ca.y);
                Point2d2 outB = new Point2d2(cb.x, height - 1 - cb.y);

                Renderer.drawSegment(g, p0, p1, Color.GREEN, null, null);
                Renderer.drawSegment(g, outA, outB, Color.RED, null, null);

                g.dispose();

                // save
                String tag = String.format(STRINGS[70], Double.valueOf(step * 1000.0));
                String ext = ImageFormat.JPG.extension();

                // The file name joins a prefix, the step times 1000 formatted as a tag, and the
                // JPG extension.
                BytesDecoder.write(out, exportPath.resolve(STRINGS[58] + tag + ext), ImageFormat.JPG);
            }

            // Key is the frame and value the outline; traceContours reads the outline's centre in
            // that frame.
            return new Pair<>(path, polygon);
        }

        // Reached when BestFit gives no line.
        Log.logger.debug(STRINGS[8]);
        return null;
    }

    /**
     * Collects scene vertices around a temporary segment from offset to offset plus half along the
     * frame's direction, with thickness height times TickCounter.offsetFactor; here the segment
     * serves only as the query volume for Intersector.
     */
    private static List<Vertex> sampleOffsets(

            final Coordinates shape,
            final Document2 document,

            final double height,

            final double offset,
            final double half,

            final List<EdgePoint> contacts,
            final List<Hint> buffers,

            final boolean selectMode,
            final int segmentCount,

            // external config
            final double step,
            final int index) {

        double thickness = height * TickCounter.offsetFactor;
        Vector32 start = AngleUtils.offsetPoint(shape.getOrigin(), shape.getDirection(), offset);
        Vector32 end = AngleUtils.offsetPoint(start, shape.getDirection(), half);

        // create a temporary segment and scan around it
        ScaledTarget shape1 = new ScaledTarget(null, document);
        shape1.setEndpoints(start, end, thickness);
        shape1.finish();

        List nodes = new ArrayList<>();
        nodes.add(new Registry.SegmentEntry(shape1));
        // No landmarks map is passed here, unlike the other intersections in this class.
        return Intersector.intersect(nodes, buffers, contacts, document, selectMode, segmentCount, null, 0, HitVertex::new, null, step, index);
    }

    /**
     * Finds where the path ahead of the end becomes blocked or empty. Vertices are binned by depth
     * into an inside histogram, for points well within radius height, and a near histogram, for
     * points close to that radius. A window of scale bins slides along them, and overlapping or
     * free windows set the cut index; without tracing, later windows overwrite earlier ones.
     * Returns -1 when no window qualifies.
     */
    private static int findCutIndex(final @NonNull Coordinates shape, final double height, final int step, final @NonNull List<Vertex> candidates, final double half, final double binSize, final double step1, final int scale, final double max, final Path testPath, final Callback callback, @NonNull String log) {

        Stopwatch stopwatch = new Stopwatch();

        boolean forceMode = Flags.isTracing();

        // Half-width of the band around radius height: max 0.1 with height 1.0 gives 0.1.
        double searchAreaLimit = max * height;
        int bins = (int) (half / binSize);

        // depth histograms of points inside the shape and of points near its surface
        Histogram inside = new Histogram(bins, binSize, 0.0);
        Histogram near = new Histogram(bins, binSize, 0.0);

        for (Vertex candidate : candidates) {

            Vector32 value = candidate.getPoint();
            double u = shape.projectU((Axis) value);
            double v = shape.projectV(value);
            double depth = shape.depth(value);
            // Distance from the surface at radius height: with height 1.0 a point at radius 0.85
            // gives -0.15 and goes to inside, one at 1.05 gives 0.05 and goes to near. Without
            // tracing, inside points fall through and are counted as near too.
            double distance = Math.sqrt(u * u + v * v) - height;

            if (distance < -searchAreaLimit) {
                inside.add(depth);
                if (forceMode) {
                    continue;
                }
            }
            if (distance < searchAreaLimit) {
                near.add(depth);
            }
        }

        if (callback != null) {
            callback.log(STRINGS[12], log + STRINGS[29] + step + STRINGS[2] + Log.formatDuration(stopwatch.elapsed()), true);
        }

        int guide = -1;
        double freeThreshold = scale * Geometry2.getFreeThreshold(height, binSize);
        double overlapThreshold = Geometry2.getOverlapThreshold(height, binSize);
        if (callback != null) {
            callback.log(STRINGS[41], STRINGS[6] + height + STRINGS[75] + binSize, true);
            callback.log(STRINGS[41], STRINGS[19] + freeThreshold + STRINGS[42] + overlapThreshold, true);
            callback.log(STRINGS[41], STRINGS[4] + scale, true);
        }

        int freeRun = 0;
        int firstFree = -1;
        // With bins no larger than scale, no window is tested and the result is -1.
        int lastWindow = bins - scale;

        Stopwatch stopwatch0 = new Stopwatch();

        // slide a window of `scale` bins and stop at the first overlap or free run
        for (int i = 0; i < lastWindow; i++) {

            int nearCount = 0;
            int insideCount = 0;
            int lastInside = -1;

            for (int j = 0; j < scale; j++) {
                if (i + j < near.size()) {
                    nearCount += near.get(i + j);
                }
                if (i + j < inside.size()) {
                    int count = inside.get(i + j);
                    insideCount += count;
                    if (count > 0) {
                        lastInside = i + j;
                    }
                }
            }

            // Windows with few near points count as free; the count is never reset, so freeRun
            // reaches scale after that many free windows, consecutive or not.
            if (nearCount < freeThreshold) {
                if (firstFree == -1) {
                    firstFree = i;
                }
                freeRun++;
            }

            if (insideCount > overlapThreshold) {
                String message = log + STRINGS[46] + step + STRINGS[81] + i + STRINGS[83] + insideCount + STRINGS[33] + overlapThreshold;
                if (callback != null) {
                    callback.log(STRINGS[41], message, true);
                }
                // Cut midway between the last occupied inside bin and the window start, one back:
                // window 8 with last inside bin 11 gives 9; without inside bins it is the window
                // start minus one, never below 0.
                guide = Math.max(lastInside > -1 ? (lastInside + i - 1) / 2 : i - 1, 0);
                // Without tracing the loop continues and later windows may overwrite the cut.
                if (forceMode) {
                    break;
                }
            }

            if (freeRun == scale) {
                String message = log + STRINGS[46] + step + STRINGS[48] + i + STRINGS[35] + nearCount + STRINGS[74] + freeThreshold;
                if (callback != null) {
                    callback.log(STRINGS[41], message, true);
                }
                // Cut one bin before the first free window: a first free window of 5 gives 4.
                guide = Math.max(firstFree - 1, 0);
                if (forceMode) {
                    break;
                }
            }

            // At the last window, any free window seen sets the cut the same way.
            if (i == lastWindow - 1 && firstFree != -1) {
                guide = Math.max(firstFree - 1, 0);
                if (forceMode) {
                    break;
                }
            }
        }

        if (callback != null) {
            String fastTime = Log.formatDuration(stopwatch0.elapsed());
            callback.log(STRINGS[41], log + STRINGS[46] + step + STRINGS[25] + guide + STRINGS[31] + fastTime, true);
        }

        if (testPath != null) {
            // Both histograms are saved with one shared vertical scale and the chosen cut marked.
            int overlaps = Math.max(inside.max(), near.max());

            inside.save(bins, overlaps, testPath.resolve(STRINGS[9] + step + "" + CollectionUtils.join(shape.getNormal(), "")).toString(), List.of(Integer.valueOf(guide)));
            near.save(bins, overlaps, testPath.resolve(STRINGS[27] + step + "" + CollectionUtils.join(shape.getNormal(), "")).toString(), List.of(Integer.valueOf(guide)));
        }
        return guide;
    }

    /**
     * Runs one SurfaceWorker per slice depth, each given the shared results map and its own done
     * flag by index, and waits until every flag is set. It then returns the result with most hits
     * whose line has two non-null endpoints with a vector between them, or null.
     */
    private static SurfaceResult solveSurfaces(final Coordinates candidate, final List<Vertex> candidates, double size, Axis axis, boolean selectMode, Path exportPath, String log) {

        boolean forceMode = Flags.isTracing();

        if (exportPath != null) {
            CollectionUtils.createFile(exportPath, log, true);
        }

        if (CollectionUtils.isEmpty(candidates)) {
            return null;
        }

        Vector32 from = candidate.getOrigin();
        Vector3 direction = new Vector3(candidate.getDirection());

        Coordinates path = new Coordinates();
        path.setPosition((Tuple3d) from);
        path.setDirection((Line) direction, false);

        // Cross-section width, start spacing and threshold all derive from size.
        double radius = Geometry2.getSliceWidth(size);
        double length = Geometry2.getInitialSpacing(size);
        double adjust = Geometry2.getThreshold(size);

        // all slice depths when no size is given
        double[] angleSteps;
        // A size of exactly -1, as from buildShape through buildLayout, tries every slice depth;
        // any other size uses the one depth for it.
        if (size == -1.0) {
            angleSteps = Geometry2.getSliceDepths();
        } else {
            angleSteps = new double[1];
            angleSteps[0] = Geometry2.getSliceDepth(size);
        }

        Map<Integer, SurfaceResult> results = new HashMap<>();
        Map<Integer, AtomicBoolean> states = new HashMap<>();
        // Flags are created before any worker starts, so the wait loop sees every index.
        for (int i = 0; i < angleSteps.length; i++) {
            states.put(i, new AtomicBoolean(false));
        }

        for (int i = 0; i < angleSteps.length; i++) {
            new SurfaceWorker(null, exportPath, angleSteps[i], path, radius, candidates, log, size, length, adjust, axis, selectMode, states, i, results).execute();
        }

        // wait until every worker has finished
        boolean done = false;
        // Polls every 10 ms and ends only when all flags are true; an interrupt is logged and
        // polling continues.
        while (!done) {
            try {
                Thread.sleep(10L);
            } catch (InterruptedException e) {
                Log.logger.error(STRINGS[69]);
                Log.logger.error(Log.stackTrace(e));
            }
            int pending = 0;
            for (AtomicBoolean state : states.values()) {
                if (!state.get()) {
                    pending++;
                }
            }
            if (pending == 0) {
                done = true;
            }
        }

        // find best solution
        SurfaceResult result = null;
        for (int i = 0; i < angleSteps.length; i++) {
            SurfaceResult res = results.get(i);
            // A missing result is skipped; one with null hits is skipped only under tracing.
            if (res == null || res.getHits() == null && forceMode) {
                continue;
            }
            // Ties keep the earlier depth.
            if (result != null && res.getHits().size() <= result.getHits().size()) {
                continue;
            }
            result = res;
        }

        if (result == null || result.getLine() == null) {
            return null;
        }

        Vector32 best0 = ((Vector32[]) result.getLine().getKey())[0];
        Vector32 best1 = ((Vector32[]) result.getLine().getKey())[1];

        return (best0 != null && best1 != null ? AngleUtils.vectorBetween(best0, best1) : null) != null ? result : null;
    }

    /**
     * Gathers candidate frames at the start point. A given support direction is converted from its
     * document into this one and used as a single frame, and under tracing that frame is returned
     * alone. Otherwise contour directions from traceContours become guides for sampleAround, whose
     * result replaces the list, so the support frame is not kept.
     */
    private static List<Coordinates> collectCandidates(Vector32 start, Document2 document, double size, Vector3 supportDirection, Document2 supportDocument, double step, List<Hint> hints, List<EdgePoint> contacts, boolean addPlanes, int segmentCount, Map<Landmark, Landmark> landmarksMap, Path testPath) {

        boolean forceMode = Flags.isTracing();

        List<Coordinates> candidates = new ArrayList<>();
        List<Normal3f> samples = new ArrayList<>();

        // a given support direction is used as it is
        if (supportDirection != null) {

            Vector3 resolved = FrameTransform.convert(supportDirection, supportDocument, document);

            Vector3 bestFitAxis = new Vector3(resolved);
            bestFitAxis.normalize();
            Normal3f result = new Normal3f(bestFitAxis);

            Coordinates build = new Coordinates();
            build.setPosition((Tuple3d) start);
            build.setNormal(result, true);

            candidates.add(build);

            if (forceMode) {
                return candidates;
            }
        }

        // Directions within 2 degrees count as the same; the cosine threshold is about 0.99939.
        double minDistance = Math.cos(AngleUtils.toRadians(2.0F));
        // The vertices come from one intersection around start within the search radius for size.
        List<Vector3> directions = traceContours(size, start, document,
                Intersector.intersect(start, document, Geometry2.getSearchRadius(size), null, hints, contacts, addPlanes, segmentCount, HitVertex::new, 2, landmarksMap),
                minDistance, testPath);

        if (!CollectionUtils.isEmpty(directions)) {
            for (Vector3 vector : directions) {
                Normal3f normal = vector != null ? new Normal3f(vector) : null;
                if (normal == null && forceMode) {
                    continue;
                }
                normal.normalize();
                samples.add(normal);
            }
        }

        // maxPivot 0 keeps every frame at the start; step is the angular spacing, π/6 from
        // buildLayout.
        candidates = sampleAround(samples, start, 0.0, step, 2, true, true);
        return candidates;
    }

    /**
     * Returns distinct directions found at several scan radii: for each radius a plane is fitted
     * with a step of twice the radius, and the direction at the outline's centre in that plane's
     * frame is added unless it lies within minDistance of one already found. Returns null for no
     * candidates.
     */
    public static List<Vector3> traceContours(

            final double size,
            final @NonNull Vector32 start,
            final Document2 document,
            final List<Vertex> candidates,
            final double minDistance,
            final Path exportPath
    ) {

        boolean fastMode = Flags.isFast();
        if (CollectionUtils.isEmpty(candidates)) {
            return null;
        }

        double[] steps = Geometry2.getScanRadii(size);

        List<Vector3> directions = new ArrayList<>();

        for (double step : steps) {

            // Radii of 0.1 and 0.2 give plane steps of 0.2 and 0.4.
            Pair<Coordinates, Outline> plane = findBestPlane(start, document, candidates, 2.0 * step, exportPath);
            Coordinates path = plane != null ? plane.getKey() : null;
            Outline shape = plane != null ? plane.getValue() : null;
            if (path != null && (shape != null || fastMode)) {

                Coord2d spine = shape.getCenter();
                Vector3 central = path.directionAt(spine.x, spine.y, 0.0);

                // add the found direction if it's a new one
                boolean found = false;
                // In fast mode the check does not stop at the first match, with the same outcome.
                for (Vector3 existing : directions) {
                    if (AngleUtils.isNear(central, existing, minDistance, true)) {
                        found = true;
                        if (!fastMode) {
                            break;
                        }
                    }
                }

                if (!found) {
                    directions.add(central);
                }
            }
        }

        return directions;
    }

    /**
     * Resolves the anchor, gathers frames with collectCandidates using primaryHints as the support
     * direction and π/6 angular spacing, and fits a segment with fitBestCandidate connected to the
     * anchor and preferring the axis guide. Each failure is logged and launched as a DONE_FAIL
     * detect state before null is returned.
     */
    public static ScaledTarget buildLayout(final @NonNull LayoutContext owner, final List<EdgePoint> contacts, final boolean addPlanes, final int segmentCount, final Document2 document, final double fallbackSize, final double seedSize, final boolean verbose, final Map<Landmark, Landmark> landmarksMap, final @NonNull String log) {

        Vector32 anchor = owner.getAnchor(document);
        if (anchor == null) {
            String message = log + STRINGS[15];
            owner.callback.log(STRINGS[41], message, true);
            Propagation.launch(owner.owner, Phase.DETECT, State.DONE_FAIL, null, message);
            return null;
        }

        owner.callback.log(STRINGS[41], log + STRINGS[36], true);

        if (owner.primaryHints != null) {
            owner.callback.log(STRINGS[41], log + STRINGS[20] + CollectionUtils.join(owner.primaryHints, " "), true);
        }
        if (owner.secondaryHints != null) {
            owner.callback.log(STRINGS[41], log + STRINGS[64] + CollectionUtils.join(owner.secondaryHints, " "), true);
        }
        if (owner.tertiaryHints != null) {
            owner.callback.log(STRINGS[41], log + STRINGS[65] + CollectionUtils.join(owner.tertiaryHints, " "), true);
        }

        List<Coordinates> candidates = collectCandidates(anchor, document, seedSize, owner.primaryHints, owner.hintLimit, 0.5235987755982988, owner.getBuffers(), contacts, addPlanes, segmentCount, landmarksMap, owner.basePath);

        owner.callback.log(STRINGS[41], log + STRINGS[43], true);

        ScaledTarget result = fitBestCandidate(candidates, document, owner, contacts, addPlanes, segmentCount, seedSize, anchor, true, true, STRINGS[73], owner.basePath, landmarksMap, owner.callback, "\t" + log);
        if (result == null) {
            String message = log + STRINGS[76];
            owner.callback.log(STRINGS[41], message, true);
            Propagation.launch(owner.owner, Phase.DETECT, State.DONE_FAIL, null, message);
            return null;
        }

        // Logs the profile samples and height of the fitted segment.
        String profile = CollectionUtils.join(result.getSamples(false), " ");
        String height = CollectionUtils.formatFloat(Float.valueOf(result.getHeight(false)));
        owner.callback.log(STRINGS[41], log + STRINGS[0] + profile + STRINGS[72] + height, true);
        return result;
    }

    /**
     * Extends both ends of an item using the workspace folder's item as the only support and the
     * workspace items as contacts, with segment count 0 and no test files. Returns true if either
     * end moved, and false when the workspace has no folder item.
     */
    @Deprecated
    public static boolean applyExtension(

            final ScaledTarget candidate,
            final Workspace owner,
            final ExtensionOptions sampler,

            final boolean selectMode,
            final Map<Landmark, Landmark> landmarksMap,
            final int segmentCount,

            final Monitor monitor,
            final @NonNull String log
    ) {

        if (owner == null || owner.getFolder() == null || owner.getFolder().getItem() == null) {
            return false;
        }
        List supports = new ArrayList<>();
        supports.add(owner.getFolder().getItem());

        List<EdgePoint> contacts = owner.getItems();

        // The selectMode argument goes to extendItem's linkedMode, while extendItem's own
        // selectMode is false.
        boolean result1 = extendItem(0, candidate, contacts, supports, sampler, false, 0, selectMode, null, monitor, log);
        boolean result2 = extendItem(1, candidate, contacts, supports, sampler, false, 0, selectMode, null, monitor, log);

        if (!result1 && !result2) {
            return false;
        }
        return true;
    }
}
