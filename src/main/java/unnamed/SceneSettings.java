/*
 * Holds the program's tuning values, text constants and lookup tables as static state, and fills
 * most of it from a PropertyMap in loadFrom. loadFrom copies single values and turns angles given
 * in degrees into radians or cosine limits. It also parses packed text entries into the
 * listed-values map, the sorted threshold and scale lists, and the kind, range and angle maps that
 * the lookup methods read afterwards. A second part pairs items that share an id, either through
 * an index over the nodes list that markIndexDirty invalidates and findPartner rebuilds lazily, or
 * by scanning the placed elements directly. The remaining methods format these values as text and
 * route a kind name to one of four property groups. Nothing here is synchronized, so a reader
 * running during loadFrom can see a mix of old and new values.
 */
package unnamed;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import measure.Range;
import measure.Vector32;

public class SceneSettings {
    /**
     * The decoded text table, filled once by the static block. Every text constant and property
     * key in the class is an index into it, so an index outside 0 to 376 throws
     * ArrayIndexOutOfBoundsException. For the static fields below, that happens during class
     * initialization and leaves the class unusable.
     */
    private static final String[] strings;

    static {
        // Decodes the packed string table: first pass with mask 39, second pass with mask 87.
        String[] decoded = new String[377];
        // Next free slot in decoded. Both passes write into the same array, so the second pass
        // continues right after the first pass's last entry.
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        // Only the first segment of a pass has a fixed length. Every later length is read from the
        // char that follows the previous segment.
        int partLength = 34;
        int mask = 39;
        // Tells the loop whether the input it is working on is the second and final one, so it
        // stops instead of resetting again.
        boolean lastPass = false;
        // Starts at -1 because each round first increments pos past a length char. For the first
        // segment that puts it at 0.
        int pos = -1;

        while (true) {
            pos++;
            // Takes exactly partLength chars starting at pos. A segment that would run past the
            // end throws StringIndexOutOfBoundsException.
            char[] characters = packed.substring(pos, pos + partLength).toCharArray();
            int idx = 0;
            do {
                int key;
                // The key cycles with period seven over a char's position inside its segment, so
                // equal chars at different positions are changed differently.
                switch (idx % 7) {
                    case 0:
                        key = 68;
                        break;
                    case 1:
                        key = 36;
                        break;
                    case 2:
                        key = 1;
                        break;
                    case 3:
                        key = 35;
                        break;
                    case 4:
                        key = 28;
                        break;
                    case 5:
                        key = 126;
                        break;
                    default:
                        key = 2;
                        break;
                }
                // Each char is XORed with the pass mask combined with the position key. The mask
                // differs between the two passes.
                characters[idx] = (char) (characters[idx] ^ (mask ^ key));
                idx++;
            } while (idx < characters.length);

            // intern makes equal texts share one instance. getRange relies on this when it
            // compares keys with != and ==.
            decoded[count++] = new String(characters).intern();
            // Moves past the segment, so pos now points at the length char of the next one, if
            // any.
            pos += partLength;
            // While input remains, the char at pos gives the next segment's length. The loop's own
            // increment then steps past it.
            if (pos < packedLength) {
                partLength = packed.charAt(pos);
                continue;
            }

            // The loop ends after the second input is exhausted. After the first one it resets for
            // the second input with its own first length and mask.
            if (lastPass) {
                break;
            }

            packed = "";
            packedLength = "".length();
            partLength = 31;
            mask = 87;
            lastPass = true;
            pos = -1;
        }

        // Assigned only after both passes finish. Static initializers run in textual order and
        // this block comes first, so every field initializer below sees the full table.
        strings = decoded;
    }

    /**
     * These constants carry the same start values as the mutable tolerance, epsilon, rotationStep,
     * zoomLimit and panStep below. loadFrom changes only the mutable fields, so these keep the
     * start values.
     */
    public static final double ratioA = 0.03;
    public static final double ratioB = 0.01;
    public static final double ratioC = 0.05;
    public static final double ratioD = 0.05;
    public static final double ratioE = 1.0;
    /**
     * tolerance, epsilon, rotationStep and zoomLimit are overwritten by loadFrom when their keys
     * are present. loadFrom never sets panStep.
     */
    public static double tolerance = 0.03;
    public static double epsilon = 0.01;
    public static double rotationStep = 0.05;
    public static double zoomLimit = 1.0;
    public static double panStep = 0.05;
    public static final double unitScale = 1.0;
    public static final double halfScale = 0.5;
    public static final double maxAngle = 20.0;
    public static final boolean enabled = true;
    public static final int minCount = 3;
    public static final double largeValue = 1000.0;
    /**
     * The factor from degrees to radians. For example, 90 times it is about 1.5708.
     */
    public static final double degreesToRadians = 0.017453292519943295;
    public static final double smallStep = 0.05;
    /**
     * Computed once at class load as the cosine of one degree, about 0.999848.
     */
    public static final double cosOneDegree = Math.cos(degreesToRadians);
    /**
     * Null until the first loadFrom call, which rebuilds it on every call from paramBQ.
     */
    public static StepLevels viewBounds = null;
    public static final String textU = strings[264];
    public static final String textV = strings[319];
    public static final String textW = strings[309];
    public static final String textX = strings[4];
    public static final String textY = strings[343];
    public static final String textZ = strings[281];
    public static final String textA = strings[224];
    public static final String textB = strings[68];
    public static final String textC = strings[237];
    public static final String textD = strings[241];
    public static final String textE = strings[55];
    public static final String textF = strings[106];
    public static final String textG = strings[327];
    public static final String textH = strings[307];
    public static final String textI = strings[312];
    public static final String textJ = strings[289];
    public static final String textK = strings[44];
    public static final String textL = strings[94];
    public static final String textM = strings[368];
    public static final String textN = strings[188];
    public static final String textO = strings[238];
    public static final String textP = strings[349];
    public static final String textQ = strings[124];
    public static final String textR = strings[159];
    public static final String textS = strings[326];
    public static final String textT = strings[260];
    public static final String textUa = strings[226];
    public static final String textVa = strings[259];
    public static final String textWa = strings[104];
    public static final String textXa = strings[21];
    public static final String textYa = strings[334];
    public static final String textZa = strings[276];
    public static final String textAa = strings[320];
    public static final String textAb = strings[341];
    public static final String textAc = strings[376];
    /**
     * scaleValues and thresholds are parallel lists: entry i of one belongs to entry i of the
     * other. loadFrom keeps thresholds ascending and inserts into both at the same index, and
     * thresholdLookup depends on both rules.
     */
    public static List<Double> scaleValues = new ArrayList<>();
    public static List<Double> thresholds = new ArrayList<>();
    /**
     * baseWidth and baseHeight are replaced by loadFrom when their keys are present. Otherwise
     * they keep these values.
     */
    public static double baseWidth = 0.01;
    public static double baseHeight = 0.01;
    public static boolean hasBase = true;
    public static final String textAi = strings[53];
    public static final String textAj = strings[172];
    public static final String textAk = strings[189];
    public static final String textAl = strings[361];
    public static final String textAm = strings[90];
    public static final String textAn = strings[210];
    public static final String textAo = strings[140];
    public static final String textAp = strings[177];
    public static final String textAq = strings[300];
    public static final String textAr = strings[193];
    public static final String textAs = strings[79];
    public static final String textAt = strings[310];
    public static final String textAu = strings[18];
    public static final String textAv = strings[10];
    public static final String textAw = strings[35];
    public static final String textAx = strings[223];
    public static final String textAy = strings[5];
    public static final String textAz = strings[335];
    public static final String textAA = strings[290];
    public static final String textAB = strings[303];
    /**
     * Equals the fallback the getSize methods return, although they use the literal 18 and not
     * this field.
     */
    public static final int defaultSize = 18;
    public static final String textAD = strings[147];
    public static final String textAE = strings[331];
    public static final String textAF = strings[253];
    public static final String textAG = strings[350];
    public static final String textAH = strings[163];
    public static final String textAI = strings[251];
    public static final String textAJ = strings[99];
    public static final String textAK = strings[366];
    public static final String textAL = strings[315];
    /**
     * Each limit holds the absolute cosine of an angle. loadFrom replaces it with
     * abs(cos(d·π/180)) for an angle d given in degrees, so 60 gives 0.5. Because of abs, an angle
     * and its supplement, such as 60 and 120, give the same limit.
     */
    public static double cosLimitM = Math.abs(Math.cos(0.8726646259971648));
    public static double cosLimitN = Math.abs(Math.cos(0.8726646259971648));
    public static double cosLimitO = Math.abs(Math.cos(0.3490658503988659));
    /**
     * minDistance and maxDistance are read independently by loadFrom, which does not check their
     * order against each other.
     */
    public static double minDistance = 5.0;
    public static double maxDistance = 10.0;
    /**
     * Replaced by an Integer setting in loadFrom. A stored Double there would throw
     * ClassCastException.
     */
    public static int bufferSize = 8192;
    public static boolean flagS = false;
    public static boolean flagT = true;
    public static boolean flagU = true;
    public static boolean flagV = true;
    public static boolean flagW = true;
    /**
     * The four counts, weights and limits below each come from their own setting. A missing key
     * leaves the start value in place.
     */
    public static int countX = 1;
    public static int countY = 1;
    public static int countZ = 1;
    public static int count0 = 1;
    public static double weight1 = 0.650;
    public static double weight2 = 0.650;
    public static double weight3 = 0.650;
    public static double weight4 = 0.650;
    public static int limit1 = 5;
    public static int limit2 = 5;
    public static int limit3 = 5;
    public static int limit4 = 5;
    /**
     * Null means no restriction: isValueListed then accepts every value, and findKeysContaining
     * returns null. loadFrom builds a fresh map only when its key is present, and stores only
     * non-empty lists.
     */
    public static Map<String, List<String>> listedValues = null;
    /**
     * kinds, ranges and values are keyed by lower-cased names, and getRange, getBaseRange and
     * getScaleFactor lower-case before looking up. loadFrom clears each map and refills it only
     * when that map's own key is present.
     */
    public static Map<String, RangePair> kinds = new HashMap<>();
    public static Map<String, Range> ranges = new HashMap<>();
    public static Map<String, Double> values = new HashMap<>();
    public static double paramBc = 0.01;
    public static double paramBd = 0.01;
    /**
     * Half-width of the symmetric range that getRange returns for an unknown kind. The default
     * 0.02 gives (-0.02, 0.02).
     */
    private static double paramBe = 0.02;
    /**
     * getBaseRange returns this same instance, not a copy, so a caller that changes its x or y
     * changes the default for every later caller. loadFrom either mutates it in place or replaces
     * it with a parsed range.
     */
    private static Range defaultRange = new Range(-0.05, 0.05);
    public static double paramBg = 0.05;
    public static double paramBh = 0.02;
    public static double paramBi = 0.02;
    public static double paramBj = 0.02;
    public static double paramBk = 0.02;
    public static double paramBl = 1.5;
    public static double paramBm = 1.5;
    public static double paramBn = 0.8;
    public static double paramBo = 0.8;
    public static double paramBp = 1.5;
    public static double paramBq = 2.5;
    public static double paramBr = 0.8;
    public static double paramBs = 2.0;
    public static double paramBt = 1.5;
    public static double paramBu = 1.5;
    public static double paramBv = 0.8;
    public static double paramBw = 0.8;
    public static double paramBx = 1.5;
    public static double paramBy = 1.5;
    public static double paramBz = 1.5;
    public static double paramBA = 1.5;
    public static double paramBB = 1.5;
    public static double paramBC = 1.5;
    public static double paramBD = 1.5;
    public static double paramBE = 1.5;
    public static double paramBF = 2.0;
    public static double paramBG = 1.3;
    public static double paramBH = 0.8;
    public static double paramBI = 0.8;
    public static double paramBJ = 1.0;
    /**
     * Angle in radians that getScaleFactor returns for a null or unknown key. loadFrom may set it
     * from a degree setting or from the special entry of the values list.
     */
    public static double paramBK = 0.010000736613927507;
    /**
     * Kept in radians. getRotationDegreesText converts it back, so the default shows as 1.0.
     */
    public static double paramBL = 0.017453292519943295;
    public static double paramBM = 0.05;
    public static double paramBN = 0.005;
    /**
     * Also in radians, shown in degrees by getRadiansDegreesText.
     */
    public static double paramBO = 0.010000736613927507;
    public static double paramBP = 0.01;
    /**
     * The unit of the seven viewBounds levels that loadFrom builds at its end.
     */
    public static double paramBQ = 0.001;
    public static int paramBR = 100;
    public static String labelBS = strings[116];
    public static String labelBT = strings[74];
    public static String labelBU = strings[338];
    public static String labelBV = strings[328];
    public static String labelBW = strings[72];
    public static String labelBX = strings[141];
    public static int paramBY = 3;
    public static boolean paramBZ = true;
    public static double paramB0 = 0.003;
    public static boolean paramB1 = false;
    public static double paramB2 = 5.0;
    public static double paramB3 = 20.0;
    public static double paramB4 = 0.1;
    public static double paramB5 = 0.015;
    public static int paramB6 = 60;
    public static double paramB7 = 0.1;
    public static double paramB8 = 4.0;
    public static double paramB9 = 0.5;
    public static int paramB_ = 5;
    public static int paramCa = 2;
    public static int paramCb = 5;
    public static int paramCc = 2;
    public static double paramCd = 0.05;
    public static double paramCe = 0.1;
    public static int paramCf = 100;
    /**
     * loadFrom replaces it with a colour built from a Vector32. The java.awt.Color float
     * constructor throws IllegalArgumentException for a component outside 0 to 1.
     */
    public static Color baseColor = new Color(0.0f, 0.5f, 0.0f);
    /**
     * Each list and group pair stays null until loadFrom sees one of that group's keys. The group
     * maps are created on first use and never reset, so entries from earlier loads stay until
     * overwritten.
     */
    public static String[] listCh = null;
    public static PropertyMap groupA = null;
    public static String[] listCj = null;
    public static PropertyMap groupB = null;
    public static String[] listCl = null;
    public static PropertyMap groupC = null;
    public static String[] listCn = null;
    public static PropertyMap groupD = null;
    public static boolean paramCp = true;
    public static boolean paramCq = true;
    public static double paramCr = 0.002;
    /**
     * The exact map passed to the most recent loadFrom call. resolveValue and the unit-text
     * getters read from it, so later changes a caller makes to that map show up here too. Before
     * any load it is an empty PropertyMap.
     */
    public static PropertyMap settings = new PropertyMap();
    public static String[] listCt = null;
    public static final String textCu = strings[323];
    public static final String textCv = strings[29];
    public static final String textCw = strings[294];
    public static final String textCx = strings[23];
    public static String[] listCy = null;
    public static boolean paramCz = true;
    /**
     * Read once when the class initializes. Later changes to the debug setting are not seen
     * through this field.
     */
    public static boolean debugMode = Settings.DebugMode.isEnabled();
    public static boolean flagCB = false;
    /**
     * The source walked by rebuildIndex and findNodesByName. Call markIndexDirty after changing
     * the list or the ids of its items, or findPartner keeps answering from the old index.
     */
    public static List<TrackGroup> nodes = new ArrayList<>();
    /**
     * Maps a pair id to a two-slot array. Slot 0 holds the first item seen with that id, and slot
     * 1 the last of the later ones.
     */
    private static Map<String, Item2[]> nodeIndex = new HashMap<>();
    /**
     * Starts true, so the first findPartner call builds the index.
     */
    private static boolean indexDirty = true;

    /**
     * Returns the scale value paired with the first threshold at or above v, walking the ascending
     * thresholds in order. Above every threshold it returns the last scale value. For example,
     * thresholds [0.5, 2.0] with scale values [0.01, 0.05] give 0.01 for v = 0.3, 0.05 for v =
     * 1.0, and 0.05 for v = 9.0.
     */
    public static double thresholdLookup(double v) {
        // check chooses the phase the loop starts in: true tests for a further bound first, false
        // reads one straight away. With no thresholds loaded, either next() or get(-1) throws, so
        // at least one threshold must be loaded before calling.
        boolean check = FlowFlags.isNotFlag();
        int idx = 0;
        Iterator<Double> bounds = thresholds.iterator();

        while (true) {
            if (check) {
                if (!bounds.hasNext()) {
                    // The fallback for a v larger than every threshold: the last, largest band's
                    // scale.
                    return SceneSettings.scaleValues.get(SceneSettings.scaleValues.size() - 1);
                }
                check = false;
                continue;
            }

            // The test is inclusive, so a v equal to a threshold gets that threshold's scale
            // value.
            if (v <= bounds.next()) {
                return SceneSettings.scaleValues.get(idx);
            }
            // idx tracks the iterator's position, so it indexes the matching entry of scaleValues.
            ++idx;
            check = true;
        }
    }

    /**
     * Mirrors the looked-up scale about zero. A scale of 0.05 gives the range (-0.05, 0.05).
     */
    public static Range symmetricRangeFor(final double v) {
        double a = thresholdLookup(v);
        return new Range(-a, a);
    }

    /**
     * Removes every occurrence of two fixed marker texts, the first one before the second. A null
     * input throws NullPointerException.
     */
    public static String removeMarkers(final String input) {
        return input.replace(strings[258], "").replace(strings[185], "");
    }

    /**
     * Each containsToken method tests for one fixed text anywhere in s, case-sensitive. s must not
     * be null.
     */
    public static boolean containsTokenB(final String s) {
        return s.contains(strings[34]);
    }

    public static boolean containsTokenC(final String s) {
        return s.contains(strings[115]);
    }

    public static boolean containsTokenD(final String s) {
        return s.contains(strings[117]);
    }

    public static boolean containsTokenE(final String s) {
        return s.contains(strings[274]);
    }

    public static boolean containsTokenF(final String s) {
        return s.contains(strings[373]);
    }

    public static boolean containsTokenG(final String s) {
        return s.contains(strings[58]);
    }

    public static boolean containsTokenH(final String s) {
        return s.contains(strings[317]);
    }

    public static boolean containsTokenI(final String s) {
        return s.contains(strings[255]);
    }

    /**
     * Decides whether value is allowed under key. With no listedValues map everything is allowed.
     * With an empty list for key nothing is. Otherwise value must equal some entry ignoring case,
     * so "ABC" matches a listed "abc".
     */
    private static boolean isValueListed(final String key, final String value) {
        // Chooses the starting phase of the scan below: true tests hasNext before reading, false
        // reads first.
        boolean check = FlowFlags.isNotFlag();
        if (listedValues == null) {
            return true;
        }

        // A key missing from the map gives a null list here.
        List<String> list = listedValues.get(key);
        if (CollectionHelper.isEmpty(list)) {
            return false;
        }

        Iterator<String> items = list.iterator();
        while (true) {
            if (check) {
                if (!items.hasNext()) {
                    return false;
                }
                check = false;
                continue;
            }

            // The first match ends the scan. The list order does not matter for the result.
            if (items.next().equalsIgnoreCase(value)) {
                return true;
            }
            check = true;
        }
    }

    /**
     * A null item gives false without consulting the list. Unlike a missing map, it is never
     * treated as allowed.
     */
    public static boolean isListedFor(final String key, final Item2 n) {
        return n == null ? false : isValueListed(key, n.getType());
    }

    /**
     * Reverse lookup of listedValues: collects the keys whose list contains value. It uses
     * List.contains, an exact, case-sensitive match, unlike isValueListed. Returns null instead of
     * an empty list when no map is loaded, and the key order follows the HashMap iteration order.
     */
    public static List<String> findKeysContaining(final String value) {
        boolean skip = FlowFlags.isNotFlag();
        // No map loaded means null, which callers must tell apart from an empty result list.
        if (listedValues == null) {
            return null;
        }

        List<String> keys = new ArrayList<>();
        Iterator<Map.Entry<String, List<String>>> entries = listedValues.entrySet().iterator();
        boolean check = skip;

        while (true) {
            if (check) {
                if (!entries.hasNext()) {
                    return keys;
                }
                check = false;
                continue;
            }

            Map.Entry<String, List<String>> entry = entries.next();
            List<String> listed = entry.getValue();
            // check is set before the test, so a skipped entry still returns to the hasNext step.
            check = true;
            if (CollectionHelper.isEmpty(listed) && skip || !listed.contains(value)) {
                continue;
            }

            // Reached only when this key's list holds value.
            keys.add(entry.getKey());
        }
    }

    /**
     * Only raises the flag. The index is rebuilt lazily on the next findPartner call, so marking
     * several times in a row costs nothing extra.
     */
    public static void markIndexDirty() {
        indexDirty = true;
    }

    /**
     * Rebuilds nodeIndex from nodes only when marked dirty, then clears the flag. Repeated calls
     * do nothing until markIndexDirty is called again.
     */
    public static void rebuildIndex() {
        // r chooses between the branches guarded by it. The comments below describe the path taken
        // when r is false.
        boolean r = FlowFlags.getFlag();
        if (!indexDirty) {
            return;
        }

        // Clearing first drops ids that no longer occur in any item.
        nodeIndex.clear();

        for (TrackGroup e : nodes) {
            // Null groups, and groups with no items, are skipped.
            if (e != null || r) {
                List<Item2> list = e.getKeys();
                if (!CollectionHelper.isEmpty(list) || r) {
                    for (Item2 n : list) {
                        // The id comes from one property, or else from a second one. The second
                        // counts only if it differs from the item's own name, so an item naming
                        // itself is not paired.
                        String pid = (String) n.getProperty(strings[133]);
                        if (pid == null) {
                            pid = (String) n.getProperty(strings[153]);
                            if (pid != null && pid.equals(n.getName())) {
                                pid = null;
                            }
                        }

                        // Items without an id are left out of the index and so never have a
                        // partner.
                        if (pid != null || r) {
                            Item2[] pair = nodeIndex.get(pid);
                            if (pair == null) {
                                pair = new Item2[2];
                                pair[0] = null;
                                pair[1] = null;
                                nodeIndex.put(pid, pair);
                            }

                            // The first item for an id goes into slot 0 and the loop moves on. Any
                            // later item overwrites slot 1, so with items A, B and C sharing an id
                            // the pair ends as [A, C] and B is left out.
                            if (pair[0] == null) {
                                pair[0] = n;
                                if (!r) {
                                    continue;
                                }
                            }

                            pair[1] = n;
                        }
                    }
                }
            }
        }

        // Cleared only after the whole walk. An exception partway leaves the flag set, so the next
        // call rebuilds from scratch.
        indexDirty = false;
    }

    /**
     * Finds the item that shares node's pair id through the cached index. A null node, an item
     * without an id, or an id missing from the index gives null.
     */
    public static Item2 findPartner(final Item2 node) {
        if (node == null) {
            return null;
        }

        // Rebuilds first, so the answer reflects every change reported through markIndexDirty.
        if (indexDirty) {
            rebuildIndex();
        }

        // Same two-step id rule as the index: the second property counts only if it differs from
        // the item's name.
        String pid = (String) node.getProperty(strings[82]);
        if (pid == null) {
            pid = (String) node.getProperty(strings[227]);
            if (pid != null && pid.equals(node.getName())) {
                pid = null;
            }
        }

        if (pid != null) {
            Item2[] pair = nodeIndex.get(pid);

            if (pair != null) {
                // Compared by identity. For the pair [A, B], A gets B and B gets A. An item that
                // has the id but sits in neither slot, such as a third one, gets slot 0.
                if (pair[0] != node) {
                    return pair[0];
                }

                // If node fills slot 0 alone, slot 1 is null and null comes back. Null also comes
                // back when both slots hold node.
                return pair[1] != node ? pair[1] : null;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Scans every item of every group with no index, collecting the items whose id property equals
     * name exactly. Returns null instead of an empty list when nothing matches, so callers must
     * check for null.
     */
    public static List<Item2> findNodesByName(final String name) {
        boolean skip = FlowFlags.getFlag();
        List<Item2> result = null;
        Iterator<TrackGroup> refs = nodes.iterator();

        while (refs.hasNext()) {
            TrackGroup e = refs.next();
            if (e != null || skip) {
                List<Item2> list = e.getKeys();
                // Empty groups are skipped.
                if (CollectionHelper.isEmpty(list) && !skip) {
                    continue;
                }

                Iterator<Item2> keys = list.iterator();

                while (keys.hasNext()) {
                    Item2 n = keys.next();
                    // Only the first id property is read here. The fallback property that the
                    // index also uses is not consulted.
                    String pid = (String) n.getProperty(strings[82]);
                    if (pid != null && pid.equals(name)) {
                        if (result == null) {
                            result = new ArrayList<>();
                        }

                        result.add(n);
                    }
                }
            }
        }

        // Items come in the order of nodes, then the order inside each group.
        return result;
    }

    /**
     * Takes rec as the current settings and copies each present key into its field. Fields whose
     * keys are absent keep their previous values, so repeated calls accumulate. Each cast assumes
     * the stored type: a Double where an Integer is expected throws ClassCastException. A failure
     * partway leaves the earlier fields already updated and the later ones untouched.
     */
    public static void loadFrom(final PropertyMap rec) {
        // r chooses between the branches guarded by it throughout. The comments below describe the
        // path taken when r is false.
        boolean r = FlowFlags.getFlag();
        // Assigned first, so the reads below and every later getter use the same map.
        settings = rec;

        if (settings.has(strings[371])) {
            paramCe = (Double) settings.get(strings[236]);
        }

        if (settings.has(strings[358])) {
            // Degrees become an absolute cosine: 60 gives 0.5, and so does 120.
            cosLimitN = Math.abs(Math.cos(((Double) settings.get(strings[211])) * Math.PI / 180.0));
        }

        if (settings.has(strings[173])) {
            cosLimitO = Math.abs(Math.cos(((Double) settings.get(strings[166])) * Math.PI / 180.0));
        }

        if (settings.has(strings[254])) {
            cosLimitM = Math.abs(Math.cos(((Double) settings.get(strings[76])) * Math.PI / 180.0));
        }

        if (settings.has(strings[201])) {
            // maxDistance and minDistance are copied without checking them against each other.
            maxDistance = (Double) settings.get(strings[136]);
        }

        if (settings.has(strings[100])) {
            minDistance = (Double) settings.get(strings[321]);
        }

        if (settings.has(strings[200])) {
            flagS = (Boolean) settings.get(strings[59]);
        }

        if (settings.has(strings[225])) {
            bufferSize = (Integer) settings.get(strings[195]);
        }

        if (settings.has(strings[222])) {
            paramBe = (Double) settings.get(strings[220]);
        }

        // Changes defaultRange in place to (-b, b), so b = 0.03 gives (-0.03, 0.03). Any caller
        // holding that instance from getBaseRange sees the change at once.
        if (settings.has(strings[242])) {
            double b = (Double) settings.get(strings[54]);
            defaultRange.x = -b;
            defaultRange.y = b;
        }

        if (settings.has(strings[37])) {
            // Converted from degrees to radians: 1.0 gives about 0.017453.
            paramBK = ((Double) settings.get(strings[363])) * Math.PI / 180.0;
        }

        if (settings.has(strings[318])) {
            paramBL = ((Double) settings.get(strings[122])) * Math.PI / 180.0;
        }

        if (settings.has(strings[322])) {
            paramBg = (Double) settings.get(strings[209]);
        }

        if (settings.has(strings[299])) {
            paramBM = (Double) settings.get(strings[296]);
        }

        if (settings.has(strings[266])) {
            paramBN = (Double) settings.get(strings[279]);
        }

        if (settings.has(strings[156])) {
            // Also degrees to radians, kept in radians for getRadiansDegreesText.
            paramBO = ((Double) settings.get(strings[148])) * Math.PI / 180.0;
        }

        if (settings.has(strings[272])) {
            paramBP = (Double) settings.get(strings[89]);
        }

        if (settings.has(strings[31])) {
            paramBc = (Double) settings.get(strings[374]);
        }

        if (settings.has(strings[280])) {
            paramBd = (Double) settings.get(strings[137]);
        }

        if (settings.has(strings[346])) {
            // Must be read before viewBounds is rebuilt at the end of this method, which scales
            // its levels by paramBQ.
            paramBQ = (Double) settings.get(strings[101]);
        }

        if (settings.has(strings[167])) {
            paramBh = (Double) settings.get(strings[11]);
        }

        if (settings.has(strings[176])) {
            paramBi = (Double) settings.get(strings[179]);
        }

        if (settings.has(strings[36])) {
            paramBj = (Double) settings.get(strings[305]);
        }

        if (settings.has(strings[246])) {
            paramBk = (Double) settings.get(strings[138]);
        }

        if (settings.has(strings[206])) {
            labelBS = (String) settings.get(strings[196]);
        }

        if (settings.has(strings[91])) {
            paramBY = (Integer) settings.get(strings[202]);
        }

        if (settings.has(strings[233])) {
            paramB0 = (Double) settings.get(strings[271]);
        }

        if (settings.has(strings[134])) {
            paramB4 = (Double) settings.get(strings[221]);
        }

        if (settings.has(strings[121])) {
            paramB5 = (Double) settings.get(strings[108]);
        }

        if (settings.has(strings[118])) {
            // getOrDefault gets a typed fallback here: false for paramB1, and the current field
            // value for paramB2 and paramB3, so those keep their value when the fallback is used.
            paramB1 = settings.getOrDefault(strings[112], false);
        }

        if (settings.has(strings[291])) {
            paramB2 = settings.getOrDefault(strings[351], paramB2);
        }

        if (settings.has(strings[123])) {
            paramB3 = settings.getOrDefault(strings[198], paramB3);
        }

        if (settings.has(strings[48])) {
            paramB6 = (Integer) settings.get(strings[234]);
        }

        if (settings.has(strings[129])) {
            paramB7 = (Double) settings.get(strings[197]);
        }

        if (settings.has(strings[261])) {
            paramB8 = (Double) settings.get(strings[336]);
        }

        if (settings.has(strings[165])) {
            paramB9 = (Double) settings.get(strings[302]);
        }

        if (settings.has(strings[158])) {
            paramB_ = (Integer) settings.get(strings[170]);
        }

        if (settings.has(strings[344])) {
            paramCa = (Integer) settings.get(strings[111]);
        }

        if (settings.has(strings[217])) {
            paramCb = (Integer) settings.get(strings[78]);
        }

        if (settings.has(strings[306])) {
            paramCc = (Integer) settings.get(strings[288]);
        }

        if (settings.has(strings[364])) {
            paramCd = (Double) settings.get(strings[357]);
        }

        if (settings.has(strings[267])) {
            // The fallback vector is (0, about 0.588, 0). Its three components become red, green
            // and blue, and each must lie in 0 to 1 for java.awt.Color.
            Vector32 c = settings.getAs(strings[61], Vector32.class, new Vector32(0.0f, 0.5882353f, 0.0f));
            baseColor = new Color(c.getX(), c.getY(), c.getZ());
        }

        if (settings.has(strings[168])) {
            paramCf = (Integer) settings.get(strings[282]);
        }

        if (settings.has(strings[28])) {
            paramBZ = (Boolean) settings.get(strings[369]);
        }

        if (settings.has(strings[316])) {
            paramBl = (Double) settings.get(strings[356]);
        }

        if (settings.has(strings[73])) {
            paramBm = (Double) settings.get(strings[244]);
        }

        if (settings.has(strings[354])) {
            paramBn = (Double) settings.get(strings[125]);
        }

        if (settings.has(strings[365])) {
            paramBo = (Double) settings.get(strings[175]);
        }

        if (settings.has(strings[161])) {
            paramBp = (Double) settings.get(strings[47]);
        }

        if (settings.has(strings[43])) {
            paramBq = (Double) settings.get(strings[205]);
        }

        if (settings.has(strings[190])) {
            paramBr = (Double) settings.get(strings[273]);
        }

        if (settings.has(strings[144])) {
            paramBs = (Double) settings.get(strings[127]);
        }

        if (settings.has(strings[214])) {
            paramBt = (Double) settings.get(strings[275]);
        }

        if (settings.has(strings[292])) {
            paramBu = (Double) settings.get(strings[297]);
        }

        if (settings.has(strings[157])) {
            paramBv = (Double) settings.get(strings[7]);
        }

        if (settings.has(strings[230])) {
            paramBw = (Double) settings.get(strings[372]);
        }

        if (settings.has(strings[8])) {
            paramBx = (Double) settings.get(strings[353]);
        }

        if (settings.has(strings[181])) {
            paramBy = (Double) settings.get(strings[231]);
        }

        if (settings.has(strings[70])) {
            paramBz = (Double) settings.get(strings[228]);
        }

        if (settings.has(strings[203])) {
            paramBA = (Double) settings.get(strings[311]);
        }

        if (settings.has(strings[284])) {
            paramBB = (Double) settings.get(strings[15]);
        }

        if (settings.has(strings[52])) {
            paramBC = (Double) settings.get(strings[49]);
        }

        if (settings.has(strings[270])) {
            paramBD = (Double) settings.get(strings[324]);
        }

        if (settings.has(strings[92])) {
            paramBE = (Double) settings.get(strings[256]);
        }

        if (settings.has(strings[110])) {
            paramBF = (Double) settings.get(strings[268]);
        }

        if (settings.has(strings[160])) {
            paramBG = (Double) settings.get(strings[42]);
        }

        if (settings.has(strings[135])) {
            paramBH = (Double) settings.get(strings[295]);
        }

        if (settings.has(strings[62])) {
            paramBI = (Double) settings.get(strings[243]);
        }

        if (settings.has(strings[152])) {
            paramBJ = (Double) settings.get(strings[333]);
        }

        if (settings.has(strings[27])) {
            paramCz = (Boolean) settings.get(strings[65]);
        }

        if (settings.has(strings[337])) {
            tolerance = (Double) settings.get(strings[24]);
        }

        if (settings.has(strings[93])) {
            epsilon = (Double) settings.get(strings[149]);
        }

        if (settings.has(strings[102])) {
            rotationStep = (Double) settings.get(strings[0]);
        }

        if (settings.has(strings[298])) {
            zoomLimit = (Double) settings.get(strings[16]);
        }

        if (settings.has(strings[9])) {
            baseWidth = (Double) settings.get(strings[40]);
        }

        if (settings.has(strings[22])) {
            baseHeight = (Double) settings.get(strings[348]);
        }

        if (settings.has(strings[285])) {
            // Each of these flags falls back to true through getOrDefault.
            flagT = settings.getOrDefault(strings[278], true);
        }

        if (settings.has(strings[151])) {
            flagU = settings.getOrDefault(strings[60], true);
        }

        if (settings.has(strings[19])) {
            flagV = settings.getOrDefault(strings[370], true);
        }

        if (settings.has(strings[145])) {
            flagW = settings.getOrDefault(strings[128], true);
        }

        if (settings.has(strings[13])) {
            countX = (Integer) settings.get(strings[56]);
        }

        if (settings.has(strings[71])) {
            countY = (Integer) settings.get(strings[212]);
        }

        if (settings.has(strings[81])) {
            countZ = (Integer) settings.get(strings[345]);
        }

        if (settings.has(strings[186])) {
            count0 = (Integer) settings.get(strings[12]);
        }

        if (settings.has(strings[219])) {
            weight1 = (Double) settings.get(strings[248]);
        }

        if (settings.has(strings[286])) {
            weight2 = (Double) settings.get(strings[257]);
        }

        if (settings.has(strings[347])) {
            weight3 = (Double) settings.get(strings[265]);
        }

        if (settings.has(strings[174])) {
            weight4 = (Double) settings.get(strings[362]);
        }

        if (settings.has(strings[308])) {
            limit1 = (Integer) settings.get(strings[88]);
        }

        if (settings.has(strings[3])) {
            limit2 = (Integer) settings.get(strings[77]);
        }

        if (settings.has(strings[359])) {
            limit3 = (Integer) settings.get(strings[83]);
        }

        if (settings.has(strings[352])) {
            limit4 = (Integer) settings.get(strings[213]);
        }

        if (settings.has(strings[229])) {
            paramCq = settings.getOrDefault(strings[218], false);
        }

        if (settings.has(strings[66])) {
            paramCr = (Double) settings.get(strings[375]);
        }

        if (settings.has(strings[171])) {
            flagCB = settings.getOrDefault(strings[355], false);
        }

        // Rebuilds listedValues from a text of entries. Each entry has two parts, one naming the
        // key and one listing the values, recognized by their prefixes in either order. An entry
        // is stored only if both parts give text and at least one value, so a bad entry is dropped
        // without affecting the others.
        if (settings.has(strings[155])) {
            // A fresh map replaces the old one, so keys from an earlier load that are not repeated
            // disappear.
            listedValues = new HashMap<>();
            String[] entries = ((String) settings.get(strings[103])).split("");
            if (entries != null) {
                int entryCount = entries.length;
                int entryIdx = 0;
                boolean check;
                if (r) {
                    FlowToken.mark(new FlowToken[2]);
                    check = false;
                } else {
                    check = true;
                }

                while (true) {
                    if (check) {
                        if (entryIdx >= entryCount) {
                            break;
                        }
                        check = false;
                    } else {
                        String entry = entries[entryIdx];
                        if (!CollectionHelper.isNullOrEmpty(entry) || r) {
                            String[] parts = entry.split("");
                            // Only entries that split into exactly two parts are considered.
                            if (parts != null && (parts.length == 2 || r)) {
                                String keyStr = null;
                                String valStr = null;

                                // Both parts are tried against both prefixes, so the key part may
                                // come first or second.
                                for (int i = 0; i < 2; ++i) {
                                    String part = parts[i].trim();
                                    if (part.contains("") || r) {
                                        if (part.toLowerCase().startsWith(strings[332])) {
                                            String[] sub = part.split("");
                                            // A part is used only if it splits into exactly two
                                            // pieces and the first piece names the expected field,
                                            // ignoring case. Otherwise the loop moves on to the
                                            // next part.
                                            if (sub.length != 2 || !sub[0].trim().equalsIgnoreCase(strings[182])) {
                                                continue;
                                            }
                                            keyStr = sub[1].trim();
                                            if (!r) {
                                                continue;
                                            }
                                        }

                                        if (part.toLowerCase().startsWith(strings[164])) {
                                            String[] sub = part.split("");
                                            if (sub.length == 2 && sub[0].trim().equalsIgnoreCase(strings[339])) {
                                                valStr = sub[1].trim();
                                            }
                                        }
                                    }
                                }

                                // Both the key and the value text must be non-empty for the entry
                                // to count.
                                if (!CollectionHelper.isNullOrEmpty(keyStr) && (!CollectionHelper.isNullOrEmpty(valStr) || r)) {
                                    if (!valStr.contains("")) {
                                        valStr = valStr + "";
                                    }

                                    String[] vals = valStr.split("");
                                    if (vals != null && (vals.length != 0 || r)) {
                                        List<String> valList = new ArrayList<>();
                                        int valCount = vals.length;
                                        int valIdx = 0;
                                        boolean valCheck = !r;

                                        while (true) {
                                            if (valCheck) {
                                                if (valIdx >= valCount) {
                                                    // Empty value lists are not stored, so isValueListed
                                                    // treats such a key as listing nothing.
                                                    if (!CollectionHelper.isEmpty(valList)) {
                                                        // A key repeated in a later entry replaces the
                                                        // earlier list and does not extend it.
                                                        listedValues.put(keyStr, valList);
                                                    }
                                                    break;
                                                }
                                                valCheck = false;
                                            } else {
                                                // Each value is trimmed, so surrounding spaces do
                                                // not affect the match in isValueListed.
                                                valList.add(vals[valIdx].trim());
                                                ++valIdx;
                                                valCheck = true;
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        // Reached for skipped and accepted entries alike, so one bad entry does
                        // not stop the scan.
                        ++entryIdx;
                        check = true;
                    }
                }
            }
        }

        // Parses the list of type names. Each entry is a name, optionally followed by a separator
        // and a value. The results fill listCt and listCy and are handed to Item2 once every entry
        // is done.
        if (settings.has(strings[178])) {
            String[] nameVisible = ((String) settings.get(strings[75])).split("");
            // Both arrays get one slot per entry, so listCt[i] and listCy[i] belong together.
            listCt = new String[nameVisible.length];
            listCy = new String[nameVisible.length];
            int i = 0;
            boolean check = !r;

            while (true) {
                if (check) {
                    if (i >= listCy.length) {
                        break;
                    }
                    check = false;
                } else {
                    // Every slot first gets the default value, so entries without a value of their
                    // own keep it.
                    listCy[i] = strings[183];
                    ++i;
                    check = true;
                }
            }

            i = 0;
            check = !r;

            while (true) {
                if (check) {
                    if (i >= listCt.length) {
                        // Published only after the loop completes, so Item2 never sees half-filled
                        // arrays from this method.
                        Item2.typeNames = listCt;
                        Item2.typeValues = listCy;
                        // The first name becomes Item2's default type name.
                        Item2.defaultTypeName = listCt[0];
                        break;
                    }
                    check = false;
                } else {
                    String entry = nameVisible[i].trim();
                    if (entry.contains(strings[85])) {
                        // Splits at the separator. The name is the trimmed first piece.
                        String[] pair = entry.split(strings[277]);
                        listCt[i] = pair[0].trim();
                        String vis = pair[1].trim();
                        // The value after the separator is used only if it starts with the
                        // expected prefix. The prefix's length is cut off the untrimmed piece
                        // before trimming.
                        if (vis.startsWith(strings[247])) {
                            listCy[i] = pair[1].substring(strings[146].length()).trim();
                            if (r) {
                                listCt[i] = entry;
                            }
                        }
                    } else {
                        // An entry without the separator is kept whole as the name.
                        listCt[i] = entry;
                    }

                    ++i;
                    check = true;
                }
            }
        }

        // The group blocks below share one pattern. The group map is created on first use, and
        // each present key adds one entry to it: labels, loaded properties, a parsed list or a
        // parsed map. Nothing clears a group between loads.
        if (settings.has(strings[250])) {
            if (groupA == null) {
                groupA = new PropertyMap();
            }

            groupA.put(strings[194], ((String) settings.get(strings[215])).split(""));
        }

        if (settings.has(strings[293])) {
            if (groupA == null) {
                groupA = new PropertyMap();
            }

            groupA.load((String) settings.get(strings[313]));
        }

        if (settings.has(strings[235])) {
            if (groupA == null) {
                groupA = new PropertyMap();
            }

            String listStr = (String) settings.get(strings[263]);
            if (listStr != null) {
                // A null text skips the entry. Otherwise the list from ConfigParser.parseList is
                // stored under the list key that all four groups share.
                ArrayList<PropertyMap> list = ConfigParser.parseList(listStr);
                groupA.put(strings[84], list);
            }
        }

        if (settings.has(strings[109])) {
            // Parsed before the group is created, so a parse failure leaves a missing group
            // uncreated.
            PropertyMap treeRec = ConfigParser.parseMap((String) settings.get(strings[207]));
            if (groupA == null) {
                groupA = new PropertyMap();
            }

            groupA.put(strings[32], treeRec);
        }

        if (settings.has(strings[63])) {
            // listCh, listCj, listCl and listCn are replaced whole each time their key is present.
            listCh = ((String) settings.get(strings[45])).split("");
        }

        if (settings.has(strings[119])) {
            if (groupB == null) {
                groupB = new PropertyMap();
            }

            groupB.put(strings[194], ((String) settings.get(strings[41])).split(""));
        }

        if (settings.has(strings[67])) {
            if (groupB == null) {
                groupB = new PropertyMap();
            }

            groupB.load((String) settings.get(strings[64]));
        }

        if (settings.has(strings[139])) {
            if (groupB == null) {
                groupB = new PropertyMap();
            }

            String listStr = (String) settings.get(strings[187]);
            if (listStr != null) {
                ArrayList<PropertyMap> list = ConfigParser.parseList(listStr);
                groupB.put(strings[84], list);
            }
        }

        if (settings.has(strings[26])) {
            PropertyMap treeRec = ConfigParser.parseMap((String) settings.get(strings[50]));
            if (groupB == null) {
                groupB = new PropertyMap();
            }

            groupB.put(strings[32], treeRec);
        }

        if (settings.has(strings[95])) {
            listCj = ((String) settings.get(strings[87])).split("");
        }

        if (settings.has(strings[98])) {
            if (groupC == null) {
                groupC = new PropertyMap();
            }

            groupC.put(strings[194], ((String) settings.get(strings[1])).split(""));
        }

        if (settings.has(strings[283])) {
            if (groupC == null) {
                groupC = new PropertyMap();
            }

            groupC.load((String) settings.get(strings[154]));
        }

        if (settings.has(strings[131])) {
            if (groupC == null) {
                groupC = new PropertyMap();
            }

            String listStr = (String) settings.get(strings[325]);
            if (listStr != null) {
                ArrayList<PropertyMap> list = ConfigParser.parseList(listStr);
                groupC.put(strings[84], list);
            }
        }

        if (settings.has(strings[57])) {
            PropertyMap treeRec = ConfigParser.parseMap((String) settings.get(strings[240]));
            if (groupC == null) {
                groupC = new PropertyMap();
            }

            groupC.put(strings[32], treeRec);
        }

        if (settings.has(strings[33])) {
            listCl = ((String) settings.get(strings[162])).split("");
        }

        if (settings.has(strings[105])) {
            if (groupD == null) {
                groupD = new PropertyMap();
            }

            groupD.put(strings[194], ((String) settings.get(strings[301])).split(""));
        }

        if (settings.has(strings[340])) {
            if (groupD == null) {
                groupD = new PropertyMap();
            }

            groupD.load((String) settings.get(strings[180]));
        }

        if (settings.has(strings[20])) {
            if (groupD == null) {
                groupD = new PropertyMap();
            }

            String listStr = (String) settings.get(strings[46]);
            if (listStr != null) {
                ArrayList<PropertyMap> list = ConfigParser.parseList(listStr);
                groupD.put(strings[84], list);
            }
        }

        if (settings.has(strings[38])) {
            PropertyMap treeRec = ConfigParser.parseMap((String) settings.get(strings[287]));
            if (groupD == null) {
                groupD = new PropertyMap();
            }

            groupD.put(strings[32], treeRec);
        }

        if (settings.has(strings[367])) {
            listCn = ((String) settings.get(strings[245])).split("");
        }

        // Built on every call, after paramBQ has been read: seven ascending levels at -30, -10,
        // -1, 0, 1, 10 and 30 times paramBQ. With the default 0.001 these are -0.03, -0.01,
        // -0.001, 0, 0.001, 0.01 and 0.03.
        viewBounds = new StepLevels(-30.0f * (float) paramBQ, -10.0f * (float) paramBQ, -(float) paramBQ, 0.0f, (float) paramBQ, 10.0f * (float) paramBQ, 30.0f * (float) paramBQ);
        if (settings.has(strings[17])) {
            // Both lists are cleared together, so they stay the same length while being refilled.
            thresholds.clear();
            scaleValues.clear();
            String[] entries = ((String) settings.get(strings[314])).split("");
            if (entries != null) {
                int entryCount = entries.length;
                int entryIdx = 0;
                boolean check = !r;

                while (true) {
                    if (check) {
                        if (entryIdx >= entryCount) {
                            break;
                        }
                        check = false;
                    } else {
                        String entry = entries[entryIdx];
                        if (!CollectionHelper.isNullOrEmpty(entry) || r) {
                            String[] parts = entry.split("");
                            if (parts != null && (parts.length == 2 || r)) {
                                // POSITIVE_INFINITY marks a number not found, so an entry lacking
                                // either number is dropped. A non-numeric value makes parseDouble
                                // throw NumberFormatException, which ends the rest of loadFrom.
                                double tVal = Double.POSITIVE_INFINITY;
                                double sVal = Double.POSITIVE_INFINITY;

                                for (int i = 0; i < 2; ++i) {
                                    String part = parts[i].trim();
                                    if (part.contains("") || r) {
                                        if (part.toLowerCase().startsWith(strings[132])) {
                                            String[] sub = part.split("");
                                            if (sub.length != 2 || !sub[0].trim().equalsIgnoreCase(strings[329])) {
                                                continue;
                                            }
                                            // The threshold number. The matching scale number is
                                            // read in the check below.
                                            tVal = Double.parseDouble(sub[1].trim());
                                            if (!r) {
                                                continue;
                                            }
                                        }

                                        if (part.toLowerCase().startsWith(strings[96])) {
                                            String[] sub = part.split("");
                                            if (sub.length == 2 && sub[0].trim().equalsIgnoreCase(strings[143])) {
                                                sVal = Double.parseDouble(sub[1].trim());
                                            }
                                        }
                                    }
                                }

                                // Requires both numbers before anything is inserted, so the
                                // parallel lists never get out of step.
                                if (tVal != Double.POSITIVE_INFINITY && (sVal != Double.POSITIVE_INFINITY || r)) {
                                    // Keeps the thresholds sorted: insert before the first larger one, else append.
                                    int insertIdx = -1;
                                    int j = 0;
                                    boolean bound = !r;

                                    while (true) {
                                        if (!bound) {
                                            // Stops at the first threshold strictly greater than
                                            // tVal. An equal value goes after the existing ones,
                                            // so duplicates keep their order in the text.
                                            if (!(tVal < thresholds.get(j))) {
                                                ++j;
                                                bound = true;
                                                continue;
                                            }

                                            insertIdx = j;
                                            if (r) {
                                                ++j;
                                                bound = true;
                                                continue;
                                            }
                                        } else if (j < thresholds.size()) {
                                            bound = false;
                                            continue;
                                        }

                                        // Example: with thresholds [1, 10], a new 5 stops at index
                                        // 1, giving [1, 5, 10], and the scale value goes in at
                                        // index 1 as well. A new 20 finds no larger threshold and
                                        // is appended instead.
                                        if (insertIdx != -1) {
                                            thresholds.add(insertIdx, tVal);
                                            scaleValues.add(insertIdx, sVal);
                                            if (!r) {
                                                break;
                                            }
                                        }

                                        // Appending keeps the order too, since no existing
                                        // threshold is larger.
                                        thresholds.add(tVal);
                                        scaleValues.add(sVal);
                                        break;
                                    }
                                }
                            }
                        }

                        ++entryIdx;
                        check = true;
                    }
                }
            }
        }

        // Each kind entry names a kind and gives one or two ranges, each written as two numbers
        // separated by a space. A single range is used for both halves of the pair.
        if (settings.has(strings[262])) {
            kinds.clear();
            // kinds is cleared first, so kinds missing from the new text disappear.
            String[] entries = ((String) settings.get(strings[25])).split("");
            if (entries != null) {
                int entryCount = entries.length;
                int entryIdx = 0;
                boolean check = !r;

                while (true) {
                    if (check) {
                        if (entryIdx >= entryCount) {
                            break;
                        }
                        check = false;
                    } else {
                        String entry = entries[entryIdx];
                        if (!CollectionHelper.isNullOrEmpty(entry) || r) {
                            String[] parts = entry.split("");
                            if (parts != null && (parts.length == 2 || r)) {
                                String kindName = null;
                                RangePair kind = null;

                                for (int i = 0; i < 2; ++i) {
                                    String part = parts[i].trim();
                                    if (part.contains("") || r) {
                                        if (part.toLowerCase().startsWith(strings[150])) {
                                            String[] sub = part.split("");
                                            if (sub.length != 2 || !sub[0].trim().equalsIgnoreCase(strings[6])) {
                                                continue;
                                            }
                                            kindName = sub[1].trim();
                                            if (!r) {
                                                continue;
                                            }
                                        }

                                        if (part.toLowerCase().startsWith(strings[143])) {
                                            // Takes the second piece of the value part, then
                                            // splits it again at the range separator into at most
                                            // two ranges.
                                            String[] sub = part.split("")[1].split(strings[114]);
                                            Range rangeA = null;
                                            Range rangeB = null;
                                            String[] pairA = sub[0].trim().split(" ");
                                            // Each range is "min max". A missing second number
                                            // throws ArrayIndexOutOfBoundsException and a
                                            // non-number throws NumberFormatException.
                                            double minA = Double.parseDouble(pairA[0].trim());
                                            double maxA = Double.parseDouble(pairA[1].trim());
                                            rangeA = new Range(minA, maxA);
                                            if (sub.length != 1) {
                                                String[] pairB = sub[1].trim().split(" ");
                                                double minB = Double.parseDouble(pairB[0].trim());
                                                double maxB = Double.parseDouble(pairB[1].trim());
                                                rangeB = new Range(minB, maxB);
                                            } else {
                                                // With one range given, both halves of the pair are
                                                // the same Range instance, so changing one changes
                                                // the other.
                                                rangeB = rangeA;
                                            }

                                            kind = new RangePair(rangeA, rangeB);
                                        }
                                    }
                                }

                                if (!CollectionHelper.isNullOrEmpty(kindName) && (kind != null || r)) {
                                    // Stored under the lower-cased name. A later entry with the
                                    // same name replaces the earlier one.
                                    kinds.put(kindName.toLowerCase(), kind);
                                }
                            }
                        }

                        ++entryIdx;
                        check = true;
                    }
                }
            }
        }

        // Reads ranges by key. One special key sets defaultRange instead of adding a map entry.
        if (settings.has(strings[107])) {
            ranges.clear();
            String[] entries = ((String) settings.get(strings[216])).split("");
            if (entries != null) {
                int entryCount = entries.length;
                int entryIdx = 0;
                boolean check = !r;

                while (true) {
                    if (check) {
                        if (entryIdx >= entryCount) {
                            break;
                        }
                        check = false;
                    } else {
                        String entry = entries[entryIdx];
                        if (!CollectionHelper.isNullOrEmpty(entry) || r) {
                            String[] parts = entry.split("");
                            if (parts != null && (parts.length == 2 || r)) {
                                String key = null;
                                Range range = null;

                                for (int i = 0; i < 2; ++i) {
                                    String part = parts[i].trim();
                                    if (part.contains("") || r) {
                                        if (part.toLowerCase().startsWith(strings[6])) {
                                            String[] sub = part.split("");
                                            if (sub.length != 2 || !sub[0].trim().equalsIgnoreCase(strings[6])) {
                                                continue;
                                            }
                                            key = sub[1].trim();
                                            if (!r) {
                                                continue;
                                            }
                                        }

                                        if (part.toLowerCase().startsWith(strings[143])) {
                                            String[] sub = part.split("");
                                            if (sub.length == 2 && sub[0].trim().equalsIgnoreCase(strings[143])) {
                                                // The bounds are "min max" separated by a single
                                                // space. They are kept in the order given, and
                                                // nothing swaps them.
                                                String[] bounds = sub[1].trim().split(" ");
                                                range = new Range(Double.parseDouble(bounds[0].trim()), Double.parseDouble(bounds[1].trim()));
                                            }
                                        }
                                    }
                                }

                                if (!CollectionHelper.isNullOrEmpty(key) && (range != null || r)) {
                                    if (strings[239].equalsIgnoreCase(key)) {
                                        // Replaces the instance instead of changing it, so earlier
                                        // holders of the old defaultRange keep the old bounds.
                                        defaultRange = range;
                                        if (r) {
                                            ranges.put(key.toLowerCase(), range);
                                        }
                                    } else {
                                        // Stored under the lower-cased key, as getBaseRange looks
                                        // it up.
                                        ranges.put(key.toLowerCase(), range);
                                    }
                                }
                            }
                        }

                        ++entryIdx;
                        check = true;
                    }
                }
            }
        }

        // Reads angles by key. Each value is given in degrees and stored in radians through
        // AngleUtils.toRadians. One special key sets paramBK instead.
        if (settings.has(strings[199])) {
            values.clear();
            String[] entries = ((String) settings.get(strings[249])).split("");
            if (entries != null) {
                int entryCount = entries.length;
                int entryIdx = 0;
                boolean check = !r;

                while (true) {
                    if (check) {
                        if (entryIdx >= entryCount) {
                            break;
                        }
                        check = false;
                    } else {
                        String entry = entries[entryIdx];
                        if (!CollectionHelper.isNullOrEmpty(entry) || r) {
                            String[] parts = entry.split("");
                            if (parts != null && (parts.length == 2 || r)) {
                                String key = null;
                                // Defaults to 0.0, so a key whose value part is missing is still
                                // stored, with an angle of zero.
                                double factor = 0.0;

                                for (int i = 0; i < 2; ++i) {
                                    String part = parts[i].trim();
                                    if (part.contains("") || r) {
                                        if (part.toLowerCase().startsWith(strings[6])) {
                                            String[] sub = part.split("");
                                            if (sub.length != 2 || !sub[0].trim().equalsIgnoreCase(strings[6])) {
                                                continue;
                                            }
                                            key = sub[1].trim();
                                            if (!r) {
                                                continue;
                                            }
                                        }

                                        if (part.toLowerCase().startsWith(strings[143])) {
                                            String[] sub = part.split("");
                                            if (sub.length == 2 && sub[0].trim().equalsIgnoreCase(strings[143])) {
                                                // Converted to radians when read, so values, paramBK
                                                // and getScaleFactor all work in radians.
                                                factor = AngleUtils.toRadians(Double.parseDouble(sub[1].trim()));
                                            }
                                        }
                                    }
                                }

                                if (!CollectionHelper.isNullOrEmpty(key) || r) {
                                    // The special key is matched ignoring case. Every other key is
                                    // lower-cased for the map, matching getScaleFactor.
                                    if (strings[232].equalsIgnoreCase(key)) {
                                        paramBK = factor;
                                        if (r) {
                                            values.put(key.toLowerCase(), factor);
                                        }
                                    } else {
                                        values.put(key.toLowerCase(), factor);
                                    }
                                }
                            }
                        }

                        ++entryIdx;
                        check = true;
                    }
                }
            }
        }

    }

    /**
     * Converts the radian value for valueKey back to degrees, rounded to three decimals. 1000L
     * times round(x·1000) divided by 1000.0 gives round(x·1000), and the second division scales it
     * back, so 12.34567 becomes 12.346.
     */
    public static String formatScaleFactor(final String valueKey) {
        double scale = AngleUtils.toDegrees(getScaleFactor(valueKey));
        return String.valueOf(1000L * Math.round(scale * 1000.0) / 1000.0 / 1000.0) + "";
    }

    /**
     * Lower-cases the key as loadFrom did when storing it. A null or unknown key gives paramBK.
     */
    public static double getScaleFactor(final String valueKey) {
        if (valueKey == null) {
            return paramBK;
        }

        String key = valueKey.toLowerCase();
        if (values.containsKey(key)) {
            return values.get(key);
        }

        return paramBK;
    }

    /**
     * Whether the value under the given key is an angle: the settings give angles (read in degrees) for such keys.
     */
    public static boolean isAngular(final String valueKey) {
        return valueKey != null && values.containsKey(valueKey.toLowerCase());
    }

    /**
     * Looks up the kind by lower-cased name; a null name is looked up as an empty name. An unknown
     * kind gets a new symmetric range of half-width paramBe. For a known kind, two coordinate keys
     * select the first range, a third selects the second, and any other key gives null.
     */
    public static Range getRange(final String coordinateKey, final String kindName) {
        String key = kindName != null ? kindName.toLowerCase() : "";
        RangePair kind = kinds.get(key);
        if (kind == null) {
            return new Range(-paramBe, paramBe);
        }

        // Compared by identity. A table string matches only the same instance, which an equal
        // string literal is because literals are interned too. An equal string built at run time
        // fails the test and ends in null.
        if (coordinateKey != strings[30] && coordinateKey != strings[252]) {
            return coordinateKey == strings[113] ? kind.getSecond() : null;
        } else {
            return kind.getFirst();
        }
    }

    /**
     * A null or unknown key gives the shared defaultRange instance itself. Callers must not change
     * it unless they mean to change the default for everyone.
     */
    public static Range getBaseRange(final String coordinateKey) {
        if (coordinateKey == null) {
            return defaultRange;
        }

        String key = coordinateKey.toLowerCase();
        if (!ranges.containsKey(key)) {
            return defaultRange;
        }

        return ranges.get(key);
    }

    public static String[] getLabelsA() {
        // Each group accessor returns null when its group was never created, and otherwise
        // whatever is stored under its key, which may also be null.
        return groupA == null ? null : (String[]) groupA.get(strings[194]);
    }

    /**
     * The size is stored as text and parsed on every call, so non-numeric text throws
     * NumberFormatException. Without a group or an entry the result is 18.
     */
    public static int getSizeA() {
        if (groupA == null) {
            return 18;
        }

        if (groupA.has(strings[39])) {
            String s = (String) groupA.get(strings[39]);
            return Integer.parseInt(s);
        }

        return 18;
    }

    /**
     * Visible unless the group has an entry that equals one fixed text, ignoring case. A missing
     * group counts as visible.
     */
    public static boolean isVisibleA() {
        if (groupA == null) {
            return true;
        }

        if (groupA.has(strings[130])) {
            String v = (String) groupA.get(strings[130]);
            if (v.equalsIgnoreCase(strings[342])) {
                return false;
            }
        }

        return true;
    }

    public static String getTitleA() {
        return groupA == null ? null : (String) groupA.get(strings[204]);
    }

    public static ArrayList<PropertyMap> getListA() {
        return groupA == null ? null : (ArrayList) groupA.get(strings[304]);
    }

    public static PropertyMap getRecordA() {
        return groupA == null ? null : (PropertyMap) groupA.get(strings[32]);
    }

    /**
     * The letters differ from the fields: the B accessors read groupC, the C accessors read groupD
     * and the D accessors read groupB. Trace a change by the group field, not by the letter.
     */
    public static String[] getLabelsB() {
        return groupC == null ? null : (String[]) groupC.get(strings[194]);
    }

    public static int getSizeB() {
        if (groupC == null) {
            return 18;
        } else {
            if (groupC.has(strings[2])) {
                String s = (String) groupC.get(strings[39]);
                return Integer.parseInt(s);
            } else {
                return 18;
            }
        }
    }

    public static boolean isVisibleB() {
        if (groupC == null) {
            return true;
        } else {
            if (groupC.has(strings[130])) {
                String v = (String) groupC.get(strings[130]);
                if (v.equalsIgnoreCase(strings[342])) {
                    return false;
                }
            }

            return true;
        }
    }

    public static String getTitleB() {
        return groupC == null ? null : (String) groupC.get(strings[69]);
    }

    public static ArrayList<PropertyMap> getListB() {
        return groupC == null ? null : (ArrayList) groupC.get(strings[84]);
    }

    public static PropertyMap getRecordB() {
        return groupC == null ? null : (PropertyMap) groupC.get(strings[32]);
    }

    public static String[] getLabelsC() {
        return groupD == null ? null : (String[]) groupD.get(strings[169]);
    }

    public static int getSizeC() {
        if (groupD == null) {
            return 18;
        } else {
            if (groupD.has(strings[39])) {
                String s = (String) groupD.get(strings[39]);
                return Integer.parseInt(s);
            } else {
                return 18;
            }
        }
    }

    public static boolean isVisibleC() {
        if (groupD == null) {
            return true;
        } else {
            if (groupD.has(strings[130])) {
                String v = (String) groupD.get(strings[130]);
                if (v.equalsIgnoreCase(strings[342])) {
                    return false;
                }
            }

            return true;
        }
    }

    public static String getTitleC() {
        return groupD == null ? null : (String) groupD.get(strings[69]);
    }

    public static ArrayList<PropertyMap> getListC() {
        return groupD == null ? null : (ArrayList) groupD.get(strings[84]);
    }

    public static PropertyMap getRecordC() {
        return groupD == null ? null : (PropertyMap) groupD.get(strings[32]);
    }

    public static String[] getLabelsD() {
        return groupB == null ? null : (String[]) groupB.get(strings[194]);
    }

    public static int getSizeD() {
        if (groupB == null) {
            return 18;
        } else {
            if (groupB.has(strings[39])) {
                String s = (String) groupB.get(strings[39]);
                return Integer.parseInt(s);
            } else {
                return 18;
            }
        }
    }

    public static boolean isVisibleD() {
        if (groupB == null) {
            return true;
        } else {
            if (groupB.has(strings[330])) {
                String v = (String) groupB.get(strings[130]);
                if (v.equalsIgnoreCase(strings[120])) {
                    return false;
                }
            }

            return true;
        }
    }

    public static String getTitleD() {
        return groupB == null ? null : (String) groupB.get(strings[69]);
    }

    public static ArrayList<PropertyMap> getListD() {
        return groupB == null ? null : (ArrayList) groupB.get(strings[84]);
    }

    public static PropertyMap getRecordD() {
        return groupB == null ? null : (PropertyMap) groupB.get(strings[14]);
    }

    /**
     * Converts radians to degrees, rounded to three decimals. The default paramBL of π/180 shows
     * as "1.0".
     */
    public static String getRotationDegreesText() {
        double degrees = paramBL * 180.0 / Math.PI;
        return String.valueOf(1000L * Math.round(degrees * 1000.0) / 1000.0 / 1000.0) + "";
    }

    public static String getRangeTextFor(final String coordinateKey, final String kindName) {
        Range r = getRange(coordinateKey, kindName);
        return formatRange(r);
    }

    public static String getBaseRangeText(final String coordinateKey) {
        Range r = getBaseRange(coordinateKey);
        return formatRange(r);
    }

    /**
     * Prints bounds in thousandths: each bound is multiplied by 1000, rounded and cast to int, so
     * Range(-0.05, 0.05) has a span of 50. A range symmetric about zero uses one span text when
     * flag is true. Otherwise, and for asymmetric ranges, both bounds are printed with a
     * separator, so (-0.01, 0.02) gives -10 and 20. Null gives "".
     */
    public static String formatRange(final Range r) {
        boolean flag = FlowFlags.isNotFlag();
        if (r == null) {
            return "";
        }

        // Exact equality, so a range that is only nearly symmetric, such as -0.0500001 and 0.05,
        // takes the two-bound form.
        if (r.x == -r.y) {
            // abs drops the sign, since the symmetric form prints one magnitude for both sides.
            String span = (int) (1000L * Math.round(Math.abs(r.x) * 1000.0F) / 1000.0F) + "";
            String text = strings[191] + span + strings[80];
            if (flag) {
                return text;
            }
        }

        String low = (int) (1000L * Math.round(r.x * 1000.0F) / 1000.0F) + "";
        return low + strings[208] + (int) (1000L * Math.round(r.y * 1000.0F) / 1000.0F) + strings[80];
    }

    public static String getDefaultGapText() {
        // The text getters below pass one field each through formatDegrees, so they share its
        // scaling by 1000.
        return formatDegrees(paramBg);
    }

    public static String getMaxRangeText() {
        return formatDegrees(paramBM);
    }

    public static String getMinRangeText() {
        return formatDegrees(paramBN);
    }

    public static String formatScaleText(double s) {
        // Derives the range from the threshold lists, so it throws when no thresholds are loaded.
        Range range = symmetricRangeFor(s);
        return formatRange(range);
    }

    public static String getStepText() {
        return formatDegrees(paramBP);
    }

    /**
     * n must not be null. Its own limit is formatted the same way as the fields.
     */
    public static String getKeyRangeText(final Item2 n) {
        return formatDegrees(n.getLimit());
    }

    public static String getTolerancePercentText() {
        return formatDegrees(paramBd);
    }

    public static String getEpsilonText() {
        return formatDegrees(paramBQ);
    }

    /**
     * Returns the value times 1000, rounded and cast to int, followed by a unit text: 0.05 gives
     * "50" and 0.0024 gives "2". Infinities give "". NaN rounds to 0 and so gives "0" plus the
     * unit.
     */
    public static String formatDegrees(double v) {
        return v != Double.POSITIVE_INFINITY && v != Double.NEGATIVE_INFINITY ? (int) (1000L * Math.round(v * 1000.0) / 1000.0) + strings[360] : "";
    }

    /**
     * Same rounding as getRotationDegreesText, applied to paramBO.
     */
    public static String getRadiansDegreesText() {
        double degrees = paramBO * 180.0 / Math.PI;
        return String.valueOf(1000L * Math.round(degrees * 1000.0) / 1000.0 / 1000.0) + "";
    }

    /**
     * Picks a group by kind. hashCode narrows the choice to one case and equals confirms it, so a
     * different string with the same hash falls to the default. Unmatched kinds use group A's
     * labels, and a null kind throws NullPointerException.
     */
    public static String[] resolveLabels(final String kind) {
        switch (kind.hashCode()) {
            case 1117485280:
                if (!kind.equals(strings[86])) {
                    break;
                }
                return getLabelsB();
            case 2048542086:
                if (!kind.equals(strings[192])) {
                    break;
                }
                return getLabelsD();
            default:
                break;
        }
        return getLabelsA();
    }

    /**
     * Same routing as resolveLabels, returning the visibility of the chosen group.
     */
    public static boolean resolveVisible(final String kind) {
        switch (kind.hashCode()) {
            case 1117485280:
                if (!kind.equals(strings[86])) {
                    break;
                }
                return isVisibleB();
            case 2048542086:
                if (!kind.equals(strings[192])) {
                    break;
                }
                return isVisibleD();
            default:
                break;
        }
        return isVisibleA();
    }

    /**
     * Unlike the other resolvers, the first case here tests its own hash and text before choosing
     * getSizeB.
     */
    public static int resolveSize(final String kind) {
        switch (kind.hashCode()) {
            case 1708914125:
                if (!kind.equals(strings[184])) {
                    break;
                }
                return getSizeB();
            case 2048542086:
                if (!kind.equals(strings[192])) {
                    break;
                }
                return getSizeD();
            default:
                break;
        }
        return getSizeA();
    }

    /**
     * The two cases compare against texts of their own, not the ones the other resolvers use,
     * though the hashes are the same.
     */
    public static String resolveTitle(final String kind) {
        switch (kind.hashCode()) {
            case 1117485280:
                if (!kind.equals(strings[51])) {
                    break;
                }
                return getTitleB();
            case 2048542086:
                if (!kind.equals(strings[126])) {
                    break;
                }
                return getTitleD();
            default:
                break;
        }
        return getTitleA();
    }

    public static ArrayList<PropertyMap> resolveList(final String kind) {
        switch (kind.hashCode()) {
            case 1117485280:
                if (!kind.equals(strings[86])) {
                    break;
                }
                return getListB();
            case 2048542086:
                if (!kind.equals(strings[192])) {
                    break;
                }
                return getListD();
            default:
                break;
        }
        return getListA();
    }

    public static PropertyMap resolveRecord(final String kind) {
        switch (kind.hashCode()) {
            case 1117485280:
                if (!kind.equals(strings[86])) {
                    break;
                }
                return getRecordB();
            case 2048542086:
                if (!kind.equals(strings[192])) {
                    break;
                }
                return getRecordD();
            default:
                break;
        }
        return getRecordA();
    }

    /**
     * Reads straight from the last loaded settings map instead of a group. The chosen key depends
     * on kind, with the third key as the fallback.
     */
    public static String resolveValue(final String kind) {
        switch (kind.hashCode()) {
            case 1117485280:
                if (!kind.equals(strings[86])) {
                    break;
                }
                return (String) settings.get(strings[97]);
            case 2048542086:
                if (!kind.equals(strings[192])) {
                    break;
                }
                return (String) settings.get(strings[142]);
            default:
                break;
        }
        return (String) settings.get(strings[269]);
    }

    /** The element databases of the main window's tabs, one a tab (exports and refreshes go through all). */
    public static final List<Object> databases = new ArrayList<>();
    /** How the main window's element tables draw their cells. */
    public static javax.swing.table.TableCellRenderer defaultRenderer = new javax.swing.table.DefaultTableCellRenderer();
    /** The columns written for each structure's export file (null: all columns). */
    public static String[] primaryExportColumns = null;
    public static String[] defaultExportColumns = null;
    public static String[] secondaryExportColumns = null;
    /** The size bounds (in percent) set in the main window's size dialog. */
    public static int lowerBound = 0;
    public static int upperBound = 100;

    /** @return whether the detail row {@code key} is shown for {@code element}: its type is listed for the key */
    public static boolean isApplicable(final String key, final ElementData element) {
        // Same rule as isListedFor, for an ElementData: a null element gives false, otherwise the
        // listing check decides.
        return element != null && isValueListed(key, element.getType());
    }

    /** @return the unit texts of the detail rows, from the settings loaded ({@link #loadFrom}); "" when not set */
    public static String getDistanceText() {
        // Each unit getter reads one fixed key from the current settings map with "" as the
        // fallback. Before any loadFrom they read the initial empty map and so give "".
        return settings.getString("distanceUnit", "");
    }

    public static String getScaleText() {
        return settings.getString("scaleUnit", "");
    }

    public static String getHeadingText() {
        return settings.getString("headingUnit", "");
    }

    public static String getEnergyText() {
        return settings.getString("energyUnit", "");
    }

    public static String getAxisText() {
        return settings.getString("axisUnit", "");
    }

    /** @return the unit text of the value {@code key} in the size class {@code suffix} */
    public static String formatLabel(final String key, final String suffix) {
        // The lookup key is key and suffix joined directly, so "len" and "_m" read "len_m". A null
        // suffix reads key alone.
        return settings.getString(key + (suffix == null ? "" : suffix), "");
    }

    /** @return the text of the element path {@code path}: its last part */
    public static String formatLabel(final String path) {
        // lastIndexOf gives -1 when there is no slash, so the whole path is returned. "a/b/c"
        // gives "c" and "a/b/" gives "".
        return path == null ? "" : path.substring(path.lastIndexOf('/') + 1);
    }

    /** @return the base name as shown: "" for none */
    public static String formatBaseName(final String baseName) {
        // trim removes only leading and trailing whitespace.
        return baseName == null ? "" : baseName.trim();
    }

    /** @return the dimensions as "x x y x z", each to three decimals; "" for none */
    public static String formatDimension(final geometry.Vector3 d) {
        // String.format uses the default locale, so the decimal mark may be a comma. (1, 2.5,
        // 0.1234) gives "1.000 x 2.500 x 0.123" with a point.
        return d == null ? "" : String.format("%.3f x %.3f x %.3f", d.x, d.y, d.z);
    }

    /** @return the description of the element, "" for none */
    public static String describe(final ElementData element) {
        return element == null ? "" : element.getDescription();
    }

    /** @return the element that holds {@code element}, or null */
    public static ElementData findParent(final ElementData element) {
        return element == null ? null : element.getParent();
    }

    /** Whether guides from panel corners to their reference plane are drawn. */
    public static boolean showGuides = true;
    /** How far (metres) a panel's size may be from its measured size. */
    public static double sizeTolerance = 0.01;
    /** How far (metres) two frames' origins may be apart and still count as one. */
    public static double positionTolerance = 0.01;
    /** How the image of a base panel is laid on it: scale, offset, filtering, brightness, contrast. */
    public static double baseScaleX = 1.0;
    public static double baseScaleY = 1.0;
    public static double baseOffsetX = 0.0;
    public static double baseOffsetY = 0.0;
    public static boolean baseAnisotropic = true;
    public static float baseAnisotropy = 4.0F;
    public static float baseBrightness = 1.0F;
    public static float baseContrast = 1.0F;
    /** How the image of any other panel is laid on it. */
    public static double panelScaleX = 1.0;
    public static double panelScaleY = 1.0;
    public static double panelOffsetX = 0.0;
    public static double panelOffsetY = 0.0;
    public static boolean panelAnisotropic = true;
    public static float panelAnisotropy = 4.0F;
    public static float panelBrightness = 1.0F;
    public static float panelContrast = 1.0F;
    /** The margin (metres) kept around a base panel when its image is cropped, and the extra band outside it. */
    public static double baseMargin = 0.02;
    public static double baseExtraMargin = 0.02;
    /** The border (metres) cut off each side of a panel when its image is cropped. */
    public static double panelBorder = 0.005;
    /** The ARGB value the pixels cut off a panel's image are set to (0: transparent). */
    public static int imageOptions = 0;

    /** @return the element paired with {@code element} (the other one of its pair id, as {@link #findPartner(Item2)}), or null */
    public static ElementData findPartner(final ElementData element) {
        // Unlike the Item2 version, this scans every placed element on each call with no index,
        // and returns the first other element with the same id in iteration order. With three
        // elements sharing an id, the answer depends on that order.
        if (element == null) {
            return null;
        }
        String pid = pairId(element);
        if (pid == null) {
            return null;
        }
        for (ElementData other : ElementData.getPlacedElements()) {
            // Identity test, so the element itself is never returned, even if it appears in the
            // list.
            if (other != element && pid.equals(pairId(other))) {
                return other;
            }
        }
        return null;
    }

    private static String pairId(final ElementData element) {
        // Same two-step rule as the Item2 id. The result is turned into text, so a non-string id
        // still pairs when its text agrees.
        Object pid = element.getAttribute(strings[82]);
        if (pid == null) {
            pid = element.getAttribute(strings[227]);
            if (pid != null && pid.equals(element.getName())) {
                pid = null;
            }
        }
        return pid == null ? null : pid.toString();
    }

    /** @return the elements of the scene whose pair id is {@code name} (as {@link #findNodesByName}), or null when none */
    public static List<ElementData> findGroup(final String name) {
        List<ElementData> result = null;
        for (ElementData element : ElementData.getPlacedElements()) {
            Object pid = element.getAttribute(strings[82]);
            // Compared with equals on the raw attribute, not on its text as pairId does. A
            // non-String id matches only if its equals accepts the string.
            if (pid != null && pid.equals(name)) {
                if (result == null) {
                    result = new ArrayList<>();
                }
                result.add(element);
            }
        }
        // Null instead of an empty list when nothing matches, as in findNodesByName.
        return result;
    }

    /** The margin (metres) a traced shape is searched beyond its nominal size. */
    public static double traceMargin = 0.05;
    /** The brightness (0-255) from which a pixel of an element's picture belongs to the traced shape. */
    public static double traceLevel = 128;
    /** Whether the solids are drawn in the 3D view. */
    public static boolean show3d = true;
    /** The factor on, and the greatest value of, the distance from a solid's mid-plane to its boundary (metres). */
    public static double thicknessScale = 1.0;
    /**
     * Infinity means the thickness has no upper cap.
     */
    public static double maxThickness = Double.POSITIVE_INFINITY;
    /** Who, which group, site and stage the exported solids belong to. */
    public static String exportOwner = "";
    public static String exportGroup = "";
    public static String exportSite = "";
    public static String exportStage = "";
    /** Whether exported solids get rounded corners, normals, colours and textures. */
    public static boolean softCorners = false;
    public static boolean exportNormals = true;
    public static boolean exportColors = false;
    public static boolean exportTextures = false;

    /** The same as {@link #findPartner(ElementData)}. */
    public static ElementData getPartner(final ElementData element) {
        // Plain delegation, so both names give the same element.
        return findPartner(element);
    }

    /** @return whether the option {@code key} lists the kind of {@code element} (as {@link #isListedFor}) */
    public static boolean hasOption(final String key, final ElementData element) {
        // Identical to isApplicable: a null element gives false, otherwise the listing check
        // decides.
        return element == null ? false : isValueListed(key, element.getType());
    }
}
