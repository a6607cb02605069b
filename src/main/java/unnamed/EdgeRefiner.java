/*
 * Refines the two end segments of a unit: for each end it asks SegmentFitter for a replacement
 * segment, splices it into the unit's vertex list, checks the spliced end against a growing list
 * of conflict nodes, and on acceptance writes the vertices back, locks the new end and dispatches
 * a topology notification. refineEdges runs repeated passes over both ends and calls refineSegment
 * for each fitted segment. The conflict list is shared between them and gains an EXCLUDE lock for
 * every accepted end. Two standalone predicates test whether two edges meet close enough to form a
 * safe gap, and log text comes from a string table decoded once at class load.
 */
package unnamed;

import d.FilterMode;
import d.Item;

import e.Angle;
import e.Locatable;
import e.Point;
import e.Position2;
import e.Vector2;
import e.Vector3;

import f.Nullable;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

// Encapsulates algorithms for refining the edges of scene mapping units.
public class EdgeRefiner
{
    /**
     * Filled once by the static initializer; indices 0 to 18 are used below as log keys and
     * message fragments.
     */
    private static final String[] strings;

    // Decodes the packed string table in two blocks, each with its own key.
    static
    {
        String[] decoded = new String[19];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        // Length of the first chunk; after each chunk, the character that follows it gives the
        // length of the next chunk.
        char chunkLength = '\u0019';
        // Starts at -1 because each pass increments before reading, which on later chunks skips
        // the length character.
        int offset = -1;
        int key = 122;
        boolean secondBlock = false;
        while (true)
        {
            offset++;
            String chunk = packed.substring(offset, offset + chunkLength);
            char[] chars = chunk.toCharArray();
            for (int index = 0; index < chars.length; index++)
            {
                int mask;
                // Each character is XORed with the block key combined with one of seven masks
                // picked by index modulo 7; e.g. index 9 gives 9 % 7 = 2, mask 46, so in the first
                // block the character is XORed with 122 ^ 46 = 84.
                switch (index % 7)
                {
                    case 0:
                        mask = 23;
                        break;
                    case 1:
                        mask = 64;
                        break;
                    case 2:
                        mask = 46;
                        break;
                    case 3:
                        mask = 79;
                        break;
                    case 4:
                        mask = 127;
                        break;
                    case 5:
                        mask = 22;
                        break;
                    default:
                        mask = 64;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
            }
            // Strings are stored in decode order, so table indices follow the chunk order across
            // both blocks.
            decoded[count++] = new String(chars).intern();
            // Reads the next length prefix while the offset is still inside the block; otherwise
            // the block is finished.
            if ((offset += chunkLength) < packedLength)
            {
                chunkLength = packed.charAt(offset);
                continue;
            }
            // The loop ends after the second block; after the first, state is reset for the second
            // block with its own first length and key 55.
            if (secondBlock)
                break;
            packed = "";
            packedLength = ""
                    .length();
            chunkLength = '\u001e';
            offset = -1;
            key = 55;
            secondBlock = true;
        }
        strings = decoded;
    }

    // Determines whether the gap between two edges is safe.
    public static boolean isSafeGap(Angle wedge1, Angle wedge2,
                                    Vector3 edge1, Vector3 edge2, double innerRadius, double minEdgeDistance,
                                    double radiusTan, double wedgeHalfAngle, double wedgeExtraHalfAngle, double uncertainty,
                                    double distanceFactor)
    {
        // Fails early unless Helpers.isInRange accepts the inner radius, minimum edge distance and
        // uncertainty together.
        if (!Helpers.isInRange(innerRadius, minEdgeDistance, uncertainty))
            return false;

        // Parallel edges have no usable intersection.
        if (ViewMath.edgesParallel(edge1, edge2, wedgeExtraHalfAngle, false))
            return false;

        // Point where the two edges, each anchored at its wedge, cross; all later distances and
        // angles are measured from it.
        Angle viewOrigin = ViewMath.intersectEdges(wedge1, edge1, wedge2, edge2, false);

        // Tolerance scales with the radius: e.g. distanceFactor 1.5 and innerRadius 2.0 give 3.0,
        // so each edge line must pass within less than 3.0 of the intersection.
        double innerDistance = distanceFactor * innerRadius;
        double edge1Distance = ViewMath.distanceToLine((Locatable) viewOrigin, (Locatable) wedge1, (Vector2) edge1);
        double edge2Distance = ViewMath.distanceToLine((Locatable) viewOrigin, (Locatable) wedge2, (Vector2) edge2);

        // Both edges must pass close enough to the intersection.
        if (!(edge1Distance < innerDistance && edge2Distance < innerDistance))
            return false;

        // Reject small positive angles between each edge and the direction to the intersection.
        double angleSegment1 = ViewMath.angleBetween((Vector2) ViewMath.difference((Locatable) wedge1, (Locatable) viewOrigin), (Vector2) edge1);
        // Only angles strictly between 0 and the threshold reject; zero, negative or larger angles
        // pass. The first edge uses radiusTan as its threshold, the second uses wedgeHalfAngle.
        if (angleSegment1 > 0.0 && angleSegment1 < radiusTan)
            return false;
        double angleSegment2 = ViewMath.angleBetween((Vector2) ViewMath.difference((Locatable) wedge2, (Locatable) viewOrigin), (Vector2) edge2);
        if (angleSegment2 > 0.0 && angleSegment2 < wedgeHalfAngle)
            return false;

        return true;
    }

    // Version of the gap test without the angle checks.
    public static boolean isSafeGapAt(Locatable point1, Locatable point2,
                                      Vector2 direction1, Vector2 direction2, double radius, double radiusTan,
                                      double wedgeHalfAngle, double wedgeExtraHalfAngle,
                                      double uncertainty)
    {
        if (!Helpers.isInRange(radius, radiusTan, wedgeExtraHalfAngle))
            return false;

        // The parallel test uses wedgeHalfAngle as its tolerance here, where the other overload
        // uses the extra half angle.
        if (ViewMath.vectorsParallel(direction1, direction2, wedgeHalfAngle, false))
            return false;

        Angle viewOrigin = ViewMath.intersectRays(point1, direction1, point2, direction2, false);

        // Here uncertainty is the factor on radius: e.g. radius 4.0 and uncertainty 0.5 allow
        // distances below 2.0.
        double innerDistance = uncertainty * radius;
        double edge1Distance = ViewMath.distanceToLine(viewOrigin, point1, direction1);
        double edge2Distance = ViewMath.distanceToLine(viewOrigin, point2, direction2);
        if (!(edge1Distance < innerDistance && edge2Distance < innerDistance))
            return false;

        return true;
    }

    // Refines the end segments of a scene mapping unit.
    // Returns the number of successful refinements, or -1 if cancelled.
    public static int refineEdges(@Nullable final RefineContext c, @Nullable Unit2 u,
                                  List<SceneNode> exclusionNodes, boolean parallel, int parallelCount,
                                  Map<ChunkNode, ChunkNode> cacheMap, boolean editedEdges,
                                  boolean extendMask1, boolean extendMask2, @Nullable String logPrefix)
    {
        // A non-null result forces both ends to be processed regardless of the extend masks and
        // changes how results are handled below.
        int[] flags = Guards.flags();

        ScanModel originModel = u.getScanModel();

        Table exemplars = null;
        if (u.getSource() != null)
            exemplars = u.getSource().getExemplars();

        boolean complete = false;

        // The unit's width serves as the inner radius for every fit in every pass.
        float innerRadius = u.getWidth(false);

        // Build a list of models to test for conflicts.
        List<SceneNode> conflictNodes = new ArrayList<>();
        // Exclusions are copied into a new list, so adding locks later does not modify the
        // caller's list.
        if (!CollectionUtil.isEmpty((Collection) exclusionNodes))
            conflictNodes.addAll(exclusionNodes);

        // Append the first and last edges to the edge conflict list.
        Angle edge1 = new Angle(u.getVertex(0, false));
        Angle edge2 = new Angle(u.getVertex(1, false));
        // With only two vertices there is a single segment, so the second lock is skipped.
        Angle edge3 = u.getVertexCount() > 2 ? new Angle(u.getVertex(u.getVertexCount() - 2, false)) : null;
        Angle edge4 = u.getVertexCount() > 2 ? new Angle(u.getVertex(u.getVertexCount() - 1, false)) : null;

        Structure edgeLock1 = new Structure(null, originModel);
        // Locks are EDGE_LOCK_SCALE times the unit width wide and are added with
        // FilterMode.EXCLUDE, keeping fits away from the existing ends.
        double lockWidth = Constants.EDGE_LOCK_SCALE * u.getWidth(false);
        edgeLock1.setSegment(edge1, edge2, lockWidth);
        edgeLock1.refresh();
        conflictNodes.add(new Item(edgeLock1, FilterMode.EXCLUDE));
        if (edge3 != null && edge4 != null)
        {
            Structure edgeLock2 = new Structure(null, originModel);
            edgeLock2.setSegment(edge3, edge4, lockWidth);
            edgeLock2.refresh();
            conflictNodes.add(new Item(edgeLock2, FilterMode.EXCLUDE));
        }

        // Number of refinements per end, used to give each attempt its own log folder.
        int[] refinements = new int[2];

        // Track the total number of successful refinements.
        int refinedCount = 0;

        // Without a log directory every per-attempt path stays null and no debug output path is
        // passed on.
        Path edgeParentSubfolder = c.logDirectory != null ? c.logDirectory.resolve(strings[4]) : null;

        int refinementIter = 0;
        long triEleapsedMs = 0;

        // Repeat until a full pass over both ends makes no progress.
        while (!complete)
        {
            // Cancellation is checked before each pass and before each end, returning -1 without
            // logging the summary.
            if (c.isCancelled())
                return -1;

            boolean edgesModified = false;

            for (int segType = 0; segType < 2; segType++)
            {
                if (c.isCancelled())
                    return -1;

                // An end is processed if its extend mask is set or flags is non-null; e.g.
                // extendMask1 false, extendMask2 true and flags null process only the last end
                // (segType 1).
                if ((segType != 0 || extendMask1 || flags != null) && (segType != 1 || extendMask2 || flags != null))
                {
                    // For segType 0 the end is vertices 0 and 1; for segType 1 it is the last and
                    // second-to-last vertices.
                    int endpoint = segType == 0 ? 0 : u.getVertexCount() - 1;
                    int endpoint2 = segType == 0 ? 1 : u.getVertexCount() - 2;

                    Angle endpointVertex = new Angle(u.getVertex(endpoint, false));
                    Angle endpointVertex2 = new Angle(u.getVertex(endpoint2, false));

                    // endpointVertex2 is modified in place against the endpoint before both are
                    // passed to the fitter.
                    ViewMath.subtractInPlace(endpointVertex2, endpointVertex);
                    Timer segmentTimer = new Timer();

                    // Attempt numbers start at 1 and rise only with accepted refinements of that
                    // end, so a failed attempt's folder name is reused by the next try.
                    int attempt = refinements[segType] + 1;
                    Path segmentOutputPath = edgeParentSubfolder != null ? edgeParentSubfolder.resolve(strings[3] + segType).resolve(strings[15] + attempt) : null;

                    Structure structureRepaired = SegmentFitter.fitSegment(
                        endpointVertex, endpointVertex2, innerRadius,
                        originModel, exemplars, c,
                        conflictNodes, parallel, parallelCount, cacheMap, segType, segmentOutputPath,
                        logPrefix);
                    long segmentRefineTime = segmentTimer.elapsed();

                    c.log.write(strings[9], logPrefix + strings[0] + segType + strings[8] + Log.formatDuration(segmentRefineTime), true);

                    // Time and iteration count include every fit attempt, successful or not, and
                    // feed the summary logged after the loop.
                    triEleapsedMs += segmentRefineTime;
                    refinementIter++;

                    // A null result means no fit for this end; it falls through to the strings[16]
                    // log line.
                    if (structureRepaired != null)
                    {
                        c.log.write(strings[5], logPrefix + strings[13] + CollectionUtil.join(structureRepaired.getVertices(false), " ") + strings[12] + segType + strings[14] + attempt + "", true);

                        // When refineSegment rejects and flags is null, this end is skipped with
                        // no count change; with flags set it still reaches the counting below.
                        if (!refineSegment(c, u, structureRepaired, segType, conflictNodes, parallel, parallelCount, editedEdges, segmentOutputPath, logPrefix))
                        {
                            c.log.write(strings[5], logPrefix + strings[7], true);
                            if (flags == null)
                                continue;
                        }

                        refinements[segType]++;
                        refinedCount++;
                        // Any accepted end makes the outer loop run another pass over both ends.
                        edgesModified = true;
                        if (flags == null)
                            continue;
                    }

                    c.log.write(strings[5], logPrefix + strings[16], true);
                }
            }

            // Each accepted refinement adds a lock to conflictNodes, so the next pass fits against
            // the new ends; the loop stops after a pass with no change.
            if (!edgesModified)
                complete = true;
        }

        c.log.write(strings[5], logPrefix + strings[18] + refinementIter + strings[1] + Log.formatDuration(triEleapsedMs), true);

        // Count of accepted refinements across both ends and all passes.
        return refinedCount;
    }

    /**
     * Returns true only when the splice succeeds and the spliced end passes the conflict check;
     * only then are the unit's vertices replaced, a lock added and a notification dispatched.
     */
    private static boolean refineSegment(@Nullable final RefineContext context, @Nullable Unit2 unit,
        Structure segmentRepaired, int segmentType, List<SceneNode> conflictNodes, boolean parallel,
        int parallelCount, boolean forceRepaired, Path segmentRefinedOutputPath, @Nullable String logPrefix)
    {
        // Null from the splice means the fitted segment could not be joined to this end, and the
        // unit is left unchanged.
        List unitPositions = Unit2.spliceEndSegment(unit.getVertexList(false), segmentType, new Angle(segmentRepaired.getVertex(0, false)), new Angle(segmentRepaired.getVertex(1, false)), unit.getWidth(false),
            context != null ? context.log : null, strings[5], logPrefix + "\t");

        if (unitPositions == null)
            return false;

        Structure unitSegmentRepair = new Structure(null, unit.getScanModel());
        // Indices come from the spliced list, whose size may differ from the unit's current vertex
        // count.
        int unitSegmentCapturedStart = segmentType == 0 ? 0 : unitPositions.size() - 1;
        int unitSegmentEnd = segmentType == 0 ? 1 : unitPositions.size() - 2;
        // The test segment runs from the inner neighbour to the end vertex, so its vertex 1 is the
        // end point written back below.
        Position2 unitRepairEdge1 = (Position2) unitPositions.get(unitSegmentEnd);
        Position2 unitRepairEdge2 = (Position2) unitPositions.get(unitSegmentCapturedStart);

        // The test segment uses the full unit width, while lock segments are scaled by
        // EDGE_LOCK_SCALE.
        unitSegmentRepair.setSegment(new Angle(unitRepairEdge1), new Angle(unitRepairEdge2), unit.getWidth(false));
        unitSegmentRepair.refresh();

        Timer segmentRepairOperation = new Timer();
        Path segmentDebugOutputPath = segmentRefinedOutputPath != null ? segmentRefinedOutputPath.resolve(strings[6]) : null;
        // The check covers the caller's exclusions plus every lock added so far, including the
        // locks on the unit's own ends.
        boolean segmentAccepted = SegmentFitter.checkConflicts(1, unitSegmentRepair,
            conflictNodes, context.getScene(),
            context.config, parallel, parallelCount, false, segmentDebugOutputPath, context, logPrefix + "\t");
        if (!segmentAccepted)
            return false;

        // Only the end vertex is overwritten, taken from the refreshed test structure.
        unitPositions.set(unitSegmentCapturedStart, unitSegmentRepair.getVertex(1, false));

        if (context.log != null)
        {
            context.log.write(strings[5], logPrefix + strings[17] + CollectionUtil.format((Point) unitPositions.get(unitSegmentCapturedStart), " "), true);
            context.log.write(strings[5], logPrefix + strings[10] + Log.formatDuration(segmentRepairOperation.elapsed()), true);
        }

        // Restarted so the final log line times only the write-back, lock and notification steps.
        segmentRepairOperation = new Timer();

        unit.setVertices(unitPositions, unit.getWidth(false));
        unit.refresh();

        // markChanged runs only when forceRepaired is true, so its second argument here is always
        // false.
        if (forceRepaired)
            unit.markChanged(ChangeType.STRUCTURE_MODIFIED, !forceRepaired);

        // Lock the new end segment against further conflicts.
        int endpoint = segmentType == 0 ? 0 : unit.getVertexCount() - 1;
        int endpoint2 = segmentType == 0 ? 1 : unit.getVertexCount() - 2;
        // End vertices are re-read from the updated unit so the lock matches the geometry just
        // written back.
        Angle postRepairEndpointVertex = new Angle(unit.getVertex(endpoint, false));
        Angle postRepairEndpoint2Vertex = new Angle(unit.getVertex(endpoint2, false));
        Structure postRepairSegment = new Structure(null, unit.getScanModel());
        postRepairSegment.setSegment(postRepairEndpointVertex, postRepairEndpoint2Vertex, Constants.EDGE_LOCK_SCALE * unit.getWidth(false));
        postRepairSegment.refresh();
        // Adds to the caller's conflict list, which refineEdges reuses for every later attempt on
        // either end.
        conflictNodes.add(new Item(postRepairSegment, FilterMode.EXCLUDE));

        // Notify listeners of the topology change.
        TopologyDetectionEffect notification = new TopologyDetectionEffect(context.eventSource);
        notification.setPhase(Phase.DETECT);
        notification.setStatus(Status.ONGOING);
        notification.setUnit(unit);
        notification.setIdentifier(unit.getIdentifier());
        // The index sent is the unit's last vertex index after the update.
        notification.setIndex((unit.getVertexCount() - 1));
        Dispatcher.dispatch(new Command(notification));

        ReadOptions options = context.log;
        String logString = strings[5];
        // Message carries the last vertex index and the time since the timer was restarted.
        String logMessage = strings[2] + (unit.getVertexCount() - 1) + strings[11] + Log.formatDuration(segmentRepairOperation.elapsed());
        options.write(logString, logPrefix + logMessage, true);
        return true;
    }
}
