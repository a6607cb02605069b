package unnamed;

import geometry.Point2d2;
import geometry.Vec3;
import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Global settings and constants, loaded from a PropertyMap.
 */
public class GameSettings {
    private static final String[] db;

    // Decodes the string table used for setting keys and labels.
    static {
        String[] decoded = new String[377];
        int count = 0;
        String blob = "";
        int blobLength = blob.length();
        char chunkLength = '\u000f';
        int position = -1;
        int key = 114;
        boolean lastBlob = false;
        while (true) {
            position++;
            char[] chars = blob.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 13;
                        break;
                    case 1:
                        mask = 56;
                        break;
                    case 2:
                        mask = 82;
                        break;
                    case 3:
                        mask = 26;
                        break;
                    case 4:
                        mask = 44;
                        break;
                    case 5:
                        mask = 35;
                        break;
                    default:
                        mask = 8;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < blobLength) {
                chunkLength = blob.charAt(position);
                continue;
            }
            if (lastBlob) {
                break;
            }
            blob = "";
            blobLength = blob.length();
            chunkLength = '\u0018';
            position = -1;
            key = 101;
            lastBlob = true;
        }
        db = decoded;
    }

    // === Limits ===
    public static final double LIMIT_SMALL = 0.03;
    public static final double LIMIT_TINY = 0.01;
    public static final double LIMIT_MEDIUM = 0.05;
    public static final double LIMIT_MEDIUM2 = 0.05;
    public static final double LIMIT_LARGE = 1f;

    public static double fineStep = LIMIT_SMALL;
    public static double coarseStep = LIMIT_TINY;
    public static double mediumStep = LIMIT_MEDIUM;
    public static double wideStep = LIMIT_LARGE;
    public static double narrowStep = LIMIT_MEDIUM2;

    // === Values ===
    public static final double UNIT_VALUE = 1f;
    public static final double HALF_VALUE = 0.5f;
    public static final double MAX_VALUE = 20.0f;

    public static final boolean ENABLED_BY_DEFAULT = true;
    public static final int COUNT_THREE = 3;
    public static final double THOUSAND = 1000.0f;

    // === Math ===
    public static final double DEG_TO_RAD = Math.PI / 180.0f;
    public static final double SMALL_FACTOR = 0.05;
    public static final double COS_FINE = Math.cos(UNIT_VALUE * DEG_TO_RAD);

    // === Grid Specifications ===
    public static GridSpec gridSpec;

    // === Keys ===
    public static final String KEY_159 = db[159];
    public static final String KEY_207 = db[207];
    public static final String KEY_233 = db[233];
    public static final String KEY_218 = db[218];
    public static final String KEY_55 = db[55];
    public static final String KEY_37 = db[37];
    public static final String KEY_70 = db[70];
    public static final String KEY_374 = db[374];
    public static final String KEY_105 = db[105];
    public static final String KEY_269 = db[269];
    public static final String KEY_199 = db[199];
    public static final String KEY_203 = db[203];
    public static final String KEY_124 = db[124];
    public static final String KEY_274 = db[274];
    public static final String KEY_261 = db[261];
    public static final String KEY_67 = db[67];
    public static final String KEY_330 = db[330];
    public static final String KEY_138 = db[138];
    public static final String KEY_99 = db[99];
    public static final String KEY_373 = db[373];
    public static final String KEY_267 = db[267];
    public static final String KEY_100 = db[100];
    public static final String KEY_197 = db[197];
    public static final String KEY_353 = db[353];
    public static final String KEY_122 = db[122];
    public static final String KEY_44 = db[44];
    public static final String KEY_81 = db[81];
    public static final String KEY_216 = db[216];
    public static final String KEY_310 = db[310];
    public static final String KEY_26 = db[26];
    public static final String KEY_31 = db[31];
    public static final String KEY_117 = db[117];
    public static final String KEY_16 = db[16];
    public static final String KEY_97 = db[97];
    public static final String KEY_65 = db[65];
    public static List<Double> curveValues = new ArrayList<>();
    public static List<Double> curveThresholds = new ArrayList<>();
    public static double cosMaxA = 0.01;
    public static double cosMaxB = 0.01;
    public static boolean curveFlag = true;
    public static final String KEY_363 = db[363];
    public static final String KEY_179 = db[179];
    public static final String KEY_4 = db[4];
    public static final String KEY_92 = db[92];
    public static final String KEY_29 = db[29];
    public static final String KEY_109 = db[109];
    public static final String KEY_169 = db[169];
    public static final String KEY_316 = db[316];
    public static final String KEY_154 = db[154];
    public static final String KEY_183 = db[183];
    public static final String KEY_114 = db[114];
    public static final String KEY_58 = db[58];
    public static final String KEY_189 = db[189];
    public static final String KEY_335 = db[335];
    public static final String KEY_30 = db[30];
    public static final String KEY_8 = db[8];
    public static final String KEY_23 = db[23];
    public static final String KEY_43 = db[43];
    public static final String KEY_295 = db[295];
    public static final String KEY_132 = db[132];
    public static final int DEFAULT_COUNT = 18;
    public static final String KEY_190 = db[190];
    public static final String KEY_118 = db[118];
    public static final String KEY_136 = db[136];
    public static final String KEY_244 = db[244];
    public static final String KEY_13 = db[13];
    public static final String KEY_205 = db[205];
    public static final String KEY_329 = db[329];
    public static final String KEY_299 = db[299];
    public static final String KEY_250 = db[250];

    // === Settings ===
    public static double scaleA = Math.abs(Math.cos(0.8726646259971648));
    public static double scaleB = Math.abs(Math.cos(0.8726646259971648));
    public static double scaleC = Math.abs(Math.cos(0.3490658503988659));
    public static double scaleD = 5.0;
    public static double scaleE = 10.0;
    public static int bufferSize = 8192;
    public static boolean setting57 = false;
    public static boolean enabledA = true;
    public static boolean enabledB = true;
    public static boolean enabledC = true;
    public static boolean enabledD = true;
    public static int countA = 1;
    public static int countB = 1;
    public static int countC = 1;
    public static int countD = 1;
    public static double factorA = 0.65;
    public static double factorB = 0.65;
    public static double factorC = 0.65;
    public static double factorD = 0.65;
    public static int limitA = 5;
    public static int limitB = 5;
    public static int limitC = 5;
    public static int limitD = 5;

    // === Category/Config Maps ===
    public static Map<String, List<String>> categoryMembers = null;
    public static Map<String, PathLimit> pathLimits = new HashMap<>();
    public static Map<String, Point2d2> rangeByName = new HashMap<>();
    public static Map<String, Double> valueByName = new HashMap<>();

    // === Numeric settings ===
    public static double setting209 = 0.01;
    public static double setting119 = 0.01;
    private static double defaultRangeWidth = 0.02;  // Half-width of the range used when no path limit matches
    private static Point2d2 defaultRange = new Point2d2(-0.05, 0.05);
    public static double setting290 = 0.05;
    public static double setting313 = 0.02;
    public static double setting191 = 0.02;
    public static double setting107 = 0.02;
    public static double setting333 = 0.02;
    public static double setting166 = 1.5;
    public static double setting248 = 1.5;
    public static double setting163 = 0.8;
    public static double setting364 = 0.8;
    public static double setting349 = 1.5;
    public static double setting371 = 2.5;
    public static double setting135 = 0.8;
    public static double setting86 = 2.0;
    public static double setting206 = 1.5;
    public static double setting76 = 1.5;
    public static double setting168 = 0.8;
    public static double setting228 = 0.8;
    public static double setting279 = 1.5;
    public static double setting185 = 1.5;
    public static double setting85 = 1.5;
    public static double setting146 = 1.5;
    public static double setting198 = 1.5;
    public static double setting280 = 1.5;
    public static double setting89 = 1.5;
    public static double setting126 = 1.5;
    public static double setting35 = 2.0;
    public static double setting249 = 1.3;
    public static double setting230 = 0.8;
    public static double setting226 = 0.8;
    public static double setting202 = 1.0;
    public static double defaultAngle = 0.010000736613927507;
    public static double setting141 = 0.017453292519943295;
    public static double setting56 = 0.05;
    public static double setting312 = 0.005;
    public static double setting145 = 0.010000736613927507;
    public static double setting6 = 0.01;
    public static double gridUnit = 0.001;
    public static int entryLimit = 100;
    public static String setting211 = db[71];
    public static String label45 = db[45];
    public static String label77 = db[77];
    public static String label343 = db[343];
    public static String label181 = db[181];
    public static String label273 = db[273];
    public static int setting130 = 3;
    public static boolean setting3 = true;
    public static double setting328 = 0.003;
    public static boolean setting285 = false;
    public static double setting102 = 5.0;
    public static double setting39 = 20.0;
    public static double setting156 = 0.1;
    public static double setting281 = 0.015;
    public static int setting270 = 60;
    public static double setting311 = 0.1;
    public static double setting78 = 4.0;
    public static double setting239 = 0.5;
    public static int setting48 = 5;
    public static int setting75 = 2;
    public static int setting323 = 5;
    public static int setting79 = 2;
    public static double setting220 = 0.05;
    public static double setting106 = 0.1;
    public static int setting263 = 100;
    public static Color accentColor = new Color(0.0F, 0.5F, 0.0F);
    public static String[] primaryList = null;
    public static PropertyMap primaryConfig = null;
    public static String[] quaternaryList = null;
    public static PropertyMap quaternaryConfig = null;
    public static String[] secondaryList = null;
    public static PropertyMap secondaryConfig = null;
    public static String[] tertiaryList = null;
    public static PropertyMap tertiaryConfig = null;
    public static boolean settingsEnabled = true;
    public static boolean setting12 = true;
    public static double setting369 = 0.002;
    public static PropertyMap settingsMap = new PropertyMap();
    public static String[] typeNames = null;
    public static final String KEY_112 = db[112];
    public static final String KEY_341 = db[341];
    public static final String KEY_110 = db[110];
    public static final String KEY_137 = db[137];
    public static String[] typeValues = null;
    public static boolean setting21 = true;
    public static boolean debugMode = Feature.DebugMode.isEnabled();
    public static boolean setting327 = false;
    public static List<TrackGroup> trackGroups = new ArrayList<>();
    private static Map<String, Item2[]> trackSegmentIndex = new HashMap<>();
    private static boolean indexDirty = true;

    /**
     * Returns the curve value of the first threshold not below the given value,
     * or the last curve value when there is none.
     */
    public static double getCurveValue(double flag) {
        String segment = ValueKeyMatcher.getContext();
        int i = 0;
        Iterator<Double> iterator = curveThresholds.iterator();
        while (iterator.hasNext()) {
            if (flag <= iterator.next()) {
                return curveValues.get(i).doubleValue();
            }
            i++;
        }
        return curveValues.isEmpty() ? 0 : curveValues.get(curveValues.size() - 1).doubleValue();
    }

    /**
     * Symmetric range around zero, sized by the curve value.
     */
    public static Point2d2 getRangeForCurve(double index) {
        double limit = getCurveValue(index);
        return new Point2d2(-limit, +limit);
    }

    /**
     * Removes two marker strings from the value.
     */
    public static String stripMarkers(String value) {
        return value.replace(db[217], "").replace(db[187], "");
    }

    // === Token Checks ===

    public static boolean containsToken350(String value) { return value.contains(db[350]); }
    public static boolean containsToken194(String value) { return value.contains(db[194]); }
    public static boolean containsToken96(String value) { return value.contains(db[96]); }
    public static boolean containsToken83(String value) { return value.contains(db[83]); }
    public static boolean containsToken113(String value) { return value.contains(db[113]); }
    public static boolean containsToken286(String value) { return value.contains(db[286]); }
    public static boolean containsToken178(String value) { return value.contains(db[178]); }
    public static boolean containsToken254(String value) { return value.contains(db[254]); }

    /**
     * Check if value belongs to a category. Always true when no categories are configured.
     */
    private static boolean inCategory(String category, String value) {
        String context = ValueKeyMatcher.getContext();
        if (categoryMembers == null)
            return true;
        List<String> members = categoryMembers.get(category);
        if (CollectionUtils.isEmpty(members))
            return false;
        Iterator<String> iterator = members.iterator();
        boolean checkNext = context == null;
        while (!checkNext || iterator.hasNext()) {
            checkNext = true;
            if (iterator.next().equalsIgnoreCase(value))
                return true;
        }
        return false;
    }

    /**
     * Check if the bucket's type belongs to a category.
     */
    public static boolean isInCategory(String category, Item2 bucket) {
        if (bucket == null) {
            return false;
        } else {
            return inCategory(category, bucket.getType());
        }
    }

    /**
     * Get all categories that contain a value.
     */
    public static List<String> getCategoriesOf(String context) {
        String key = ValueKeyMatcher.getContext();
        if (categoryMembers == null)
            return null;
        List<String> categories = new ArrayList<>();
        Iterator<Map.Entry<String, List<String>>> iterator = categoryMembers.entrySet().iterator();
        boolean checkNext = key == null;
        while (!checkNext || iterator.hasNext()) {
            checkNext = true;
            Map.Entry<String, List<String>> category = iterator.next();
            String categoryName = category.getKey();
            List<String> values = category.getValue();
            if ((CollectionUtils.isEmpty(values) && key == null) || !values.contains(context)) {
                continue;
            }
            categories.add(categoryName);
        }
        return categories;
    }

    public static void enableTrackIndex() {
        indexDirty = true;
    }

    public static void rebuildTrackIndex() {
        String key = ValueKeyMatcher.getContext();
        if (!indexDirty)
            return;
        trackSegmentIndex.clear();
        Iterator<TrackGroup> groupIter = trackGroups.iterator();
        boolean checkGroup = key == null;
        while (!checkGroup || groupIter.hasNext()) {
            checkGroup = true;
            TrackGroup group = groupIter.next();
            if (group == null && key == null) {
                continue;
            }
            List<Item2> segments = group.getSegments();
            if (CollectionUtils.isEmpty(segments) && key == null) {
                continue;
            }
            Iterator<Item2> segmentIter = segments.iterator();
            boolean checkSegment = key == null;
            while (!checkSegment || segmentIter.hasNext()) {
                checkSegment = true;
                Item2 segment = segmentIter.next();
                String pairName = (String) segment.getProperty(db[224]);
                if (pairName == null) {
                    pairName = (String) segment.getProperty(db[123]);
                    if (pairName != null && pairName.equals(segment.getName())) {
                        pairName = null;
                    }
                }
                if (pairName == null && key == null) {
                    continue;
                }
                Item2[] pair = trackSegmentIndex.get(pairName);
                if (pair == null) {
                    pair = new Item2[2];
                    pair[0] = null;
                    pair[1] = null;
                    trackSegmentIndex.put(pairName, pair);
                }
                if (pair[0] == null) {
                    pair[0] = segment;
                    if (key == null) {
                        continue;
                    }
                }
                pair[1] = segment;
            }
        }
        indexDirty = false;
    }

    public static Item2 findPairedSegment(Item2 segment) {
        if (segment == null)
            return null;
        if (indexDirty) {
            rebuildTrackIndex();
        }
        String pairName = (String) segment.getProperty(db[33]);
        if (pairName == null) {
            pairName = (String) segment.getProperty(db[53]);
            if (pairName != null && pairName.equals(segment.getName())) {
                pairName = null;
            }
        }
        if (pairName == null)
            return null;
        Item2[] pair = trackSegmentIndex.get(pairName);
        if (pair == null)
            return null;
        Item2 result = pair[0];
        if (result == segment)
            result = pair[1];
        if (result == segment)
            result = null;
        return result;
    }

    /**
     * Returns the segments whose name property matches, or null when none match.
     */
    public static List<Item2> findSegmentsByName(String name) {
        String key = ValueKeyMatcher.getContext();
        List<Item2> results = null;
        Iterator<TrackGroup> groupIter = trackGroups.iterator();
        while (groupIter.hasNext()) {
            TrackGroup group = groupIter.next();
            if (group == null && key == null) {
                continue;
            }
            List<Item2> segments = group.getSegments();
            if (CollectionUtils.isEmpty(segments) && key == null) {
                continue;
            }
            Iterator<Item2> segmentIter = segments.iterator();
            boolean checkSegment = key == null;
            while (!checkSegment || segmentIter.hasNext()) {
                checkSegment = true;
                Item2 segment = segmentIter.next();
                String pairName = (String) segment.getProperty(db[33]);
                if (pairName != null && pairName.equals(name)) {
                    if (results == null) {
                        results = new ArrayList<>();
                    }
                    results.add(segment);
                }
            }
        }
        return results;
    }

    /**
     * Apply settings from a PropertyMap.
     */
    public static void applySettings(PropertyMap map) {
        String context = ValueKeyMatcher.getContext();
        settingsMap = map;
        String dbRef = context;

        // Scalar values
        if (settingsMap.containsKey(db[34]))
            setting106 = (Double) settingsMap.get(db[106]);
        if (settingsMap.containsKey(db[345]))
            scaleB = Math.abs(Math.cos((Double) settingsMap.get(db[98]) * Math.PI / 180.0));
        if (settingsMap.containsKey(db[90]))
            scaleC = Math.abs(Math.cos((Double) settingsMap.get(db[370]) * Math.PI / 180.0));
        if (settingsMap.containsKey(db[161]))
            scaleA = Math.abs(Math.cos((Double) settingsMap.get(db[275]) * Math.PI / 180.0));
        if (settingsMap.containsKey(db[210]))
            scaleE = (Double) settingsMap.get(db[167]);
        if (settingsMap.containsKey(db[155]))
            scaleD = (Double) settingsMap.get(db[131]);
        if (settingsMap.containsKey(db[182]))
            setting57 = (Boolean) settingsMap.get(db[57]);
        if (settingsMap.containsKey(db[24]))
            bufferSize = (Integer) settingsMap.get(db[14]);

        // Range configurations (width or explicit range)
        if (settingsMap.containsKey(db[186]))
            defaultRangeWidth = (Double) settingsMap.get(db[236]);
        if (settingsMap.containsKey(db[42])) {
            double w = (Double) settingsMap.get(db[173]);
            defaultRange.x = -w;
            defaultRange.y = w;
        }

        // Angle configurations (degrees converted to radians)
        if (settingsMap.containsKey(db[22]))
            defaultAngle = (Double) settingsMap.get(db[262]) * Math.PI / 180.0;
        if (settingsMap.containsKey(db[300]))
            setting141 = (Double) settingsMap.get(db[141]) * Math.PI / 180.0;

        // Numeric parameters
        if (settingsMap.containsKey(db[296]))
            setting290 = (Double) settingsMap.get(db[290]);
        if (settingsMap.containsKey(db[355]))
            setting56 = (Double) settingsMap.get(db[56]);
        if (settingsMap.containsKey(db[200]))
            setting312 = (Double) settingsMap.get(db[312]);
        if (settingsMap.containsKey(db[134]))
            setting145 = (Double) settingsMap.get(db[145]) * Math.PI / 180.0;
        if (settingsMap.containsKey(db[303]))
            setting6 = (Double) settingsMap.get(db[6]);
        if (settingsMap.containsKey(db[292]))
            setting209 = (Double) settingsMap.get(db[209]);
        if (settingsMap.containsKey(db[298]))
            setting119 = (Double) settingsMap.get(db[119]);
        if (settingsMap.containsKey(db[278]))
            gridUnit = (Double) settingsMap.get(db[344]);
        if (settingsMap.containsKey(db[66]))
            setting313 = (Double) settingsMap.get(db[313]);
        if (settingsMap.containsKey(db[359]))
            setting191 = (Double) settingsMap.get(db[191]);
        if (settingsMap.containsKey(db[74]))
            setting107 = (Double) settingsMap.get(db[107]);
        if (settingsMap.containsKey(db[108]))
            setting333 = (Double) settingsMap.get(db[333]);
        if (settingsMap.containsKey(db[46]))
            setting211 = (String) settingsMap.get(db[211]);
        if (settingsMap.containsKey(db[346]))
            setting130 = (Integer) settingsMap.get(db[130]);
        if (settingsMap.containsKey(db[201]))
            setting328 = (Double) settingsMap.get(db[328]);
        if (settingsMap.containsKey(db[338]))
            setting156 = (Double) settingsMap.get(db[156]);
        if (settingsMap.containsKey(db[50]))
            setting281 = (Double) settingsMap.get(db[281]);
        if (settingsMap.containsKey(db[293]))
            setting285 = settingsMap.getBoolean(db[285], false);
        if (settingsMap.containsKey(db[288]))
            setting102 = settingsMap.getDouble(db[102], setting102);
        if (settingsMap.containsKey(db[375]))
            setting39 = settingsMap.getDouble(db[39], setting39);
        if (settingsMap.containsKey(db[165]))
            setting270 = (Integer) settingsMap.get(db[270]);
        if (settingsMap.containsKey(db[314]))
            setting311 = (Double) settingsMap.get(db[311]);
        if (settingsMap.containsKey(db[232]))
            setting78 = (Double) settingsMap.get(db[78]);
        if (settingsMap.containsKey(db[139]))
            setting239 = (Double) settingsMap.get(db[239]);
        if (settingsMap.containsKey(db[94]))
            setting48 = (Integer) settingsMap.get(db[48]);
        if (settingsMap.containsKey(db[271]))
            setting75 = (Integer) settingsMap.get(db[75]);
        if (settingsMap.containsKey(db[347]))
            setting323 = (Integer) settingsMap.get(db[323]);
        if (settingsMap.containsKey(db[17]))
            setting79 = (Integer) settingsMap.get(db[79]);
        if (settingsMap.containsKey(db[177]))
            setting220 = (Double) settingsMap.get(db[220]);
        if (settingsMap.containsKey(db[214])) {
            Vec3 color = settingsMap.getAs(db[174], Vec3.class, new Vec3(0.0F, 0.5882353F, 0.0F));
            accentColor = new Color(color.getX(), color.getY(), color.getZ());
        }
        if (settingsMap.containsKey(db[289]))
            setting263 = (Integer) settingsMap.get(db[263]);
        if (settingsMap.containsKey(db[129]))
            setting3 = (Boolean) settingsMap.get(db[3]);

        if (settingsMap.containsKey(db[162]))
            setting166 = (Double) settingsMap.get(db[166]);
        if (settingsMap.containsKey(db[40]))
            setting248 = (Double) settingsMap.get(db[248]);
        if (settingsMap.containsKey(db[192]))
            setting163 = (Double) settingsMap.get(db[163]);
        if (settingsMap.containsKey(db[204]))
            setting364 = (Double) settingsMap.get(db[364]);
        if (settingsMap.containsKey(db[306]))
            setting349 = (Double) settingsMap.get(db[349]);
        if (settingsMap.containsKey(db[331]))
            setting371 = (Double) settingsMap.get(db[371]);
        if (settingsMap.containsKey(db[84]))
            setting135 = (Double) settingsMap.get(db[135]);
        if (settingsMap.containsKey(db[253]))
            setting86 = (Double) settingsMap.get(db[86]);
        if (settingsMap.containsKey(db[326]))
            setting206 = (Double) settingsMap.get(db[206]);
        if (settingsMap.containsKey(db[362]))
            setting76 = (Double) settingsMap.get(db[76]);
        if (settingsMap.containsKey(db[360]))
            setting168 = (Double) settingsMap.get(db[168]);
        if (settingsMap.containsKey(db[241]))
            setting228 = (Double) settingsMap.get(db[228]);
        if (settingsMap.containsKey(db[256]))
            setting279 = (Double) settingsMap.get(db[279]);
        if (settingsMap.containsKey(db[25]))
            setting185 = (Double) settingsMap.get(db[185]);
        if (settingsMap.containsKey(db[170]))
            setting85 = (Double) settingsMap.get(db[85]);
        if (settingsMap.containsKey(db[361]))
            setting146 = (Double) settingsMap.get(db[146]);
        if (settingsMap.containsKey(db[69]))
            setting198 = (Double) settingsMap.get(db[198]);
        if (settingsMap.containsKey(db[54]))
            setting280 = (Double) settingsMap.get(db[280]);
        if (settingsMap.containsKey(db[307]))
            setting89 = (Double) settingsMap.get(db[89]);
        if (settingsMap.containsKey(db[259]))
            setting126 = (Double) settingsMap.get(db[126]);
        if (settingsMap.containsKey(db[115]))
            setting35 = (Double) settingsMap.get(db[35]);
        if (settingsMap.containsKey(db[234]))
            setting249 = (Double) settingsMap.get(db[249]);
        if (settingsMap.containsKey(db[116]))
            setting230 = (Double) settingsMap.get(db[230]);
        if (settingsMap.containsKey(db[212]))
            setting226 = (Double) settingsMap.get(db[226]);
        if (settingsMap.containsKey(db[5]))
            setting202 = (Double) settingsMap.get(db[202]);

        // Misc
        if (settingsMap.containsKey(db[334]))
            setting21 = (Boolean) settingsMap.get(db[21]);

        // Step configurations
        if (settingsMap.containsKey(db[9]))
            fineStep = (Double) settingsMap.get(db[322]);
        if (settingsMap.containsKey(db[121]))
            coarseStep = (Double) settingsMap.get(db[260]);
        if (settingsMap.containsKey(db[10]))
            mediumStep = (Double) settingsMap.get(db[372]);
        if (settingsMap.containsKey(db[223]))
            wideStep = (Double) settingsMap.get(db[246]);
        if (settingsMap.containsKey(db[301]))
            cosMaxA = (Double) settingsMap.get(db[221]);
        if (settingsMap.containsKey(db[367]))
            cosMaxB = (Double) settingsMap.get(db[368]);
        if (settingsMap.containsKey(db[251]))
            enabledA = settingsMap.getBoolean(db[27], true);
        if (settingsMap.containsKey(db[143]))
            enabledB = settingsMap.getBoolean(db[0], true);
        if (settingsMap.containsKey(db[82]))
            enabledC = settingsMap.getBoolean(db[171], true);
        if (settingsMap.containsKey(db[140]))
            enabledD = settingsMap.getBoolean(db[157], true);

        // Count parameters
        if (settingsMap.containsKey(db[297]))
            countA = (Integer) settingsMap.get(db[376]);
        if (settingsMap.containsKey(db[357]))
            countB = (Integer) settingsMap.get(db[28]);
        if (settingsMap.containsKey(db[342]))
            countC = (Integer) settingsMap.get(db[73]);
        if (settingsMap.containsKey(db[237]))
            countD = (Integer) settingsMap.get(db[339]);
        if (settingsMap.containsKey(db[61]))
            factorA = (Double) settingsMap.get(db[38]);
        if (settingsMap.containsKey(db[63]))
            factorB = (Double) settingsMap.get(db[2]);
        if (settingsMap.containsKey(db[32]))
            factorC = (Double) settingsMap.get(db[193]);
        if (settingsMap.containsKey(db[324]))
            factorD = (Double) settingsMap.get(db[318]);
        if (settingsMap.containsKey(db[188]))
            limitA = (Integer) settingsMap.get(db[309]);
        if (settingsMap.containsKey(db[282]))
            limitB = (Integer) settingsMap.get(db[320]);
        if (settingsMap.containsKey(db[128]))
            limitC = (Integer) settingsMap.get(db[272]);
        if (settingsMap.containsKey(db[305]))
            limitD = (Integer) settingsMap.get(db[164]);
        if (settingsMap.containsKey(db[247]))
            setting12 = settingsMap.getBoolean(db[12], false);
        if (settingsMap.containsKey(db[147]))
            setting369 = (Double) settingsMap.get(db[369]);
        if (settingsMap.containsKey(db[354]))
            setting327 = settingsMap.getBoolean(db[327], false);

        // === Complex PropertyMap configurations ===

        // Category members
        if (settingsMap.containsKey(db[315])) {
            categoryMembers = new HashMap<>();
            String[] categoryGroups = ((String) settingsMap.get(db[95])).split("");
            if (categoryGroups != null) {
                int groupIndex = 0;
                boolean checkBounds = true;
                if (dbRef != null) {
                    StateTracker.track(new int[4]);
                    checkBounds = false;
                }
                while (!checkBounds || groupIndex < categoryGroups.length) {
                    checkBounds = true;
                    String categoryGroup = categoryGroups[groupIndex];
                    if (!CollectionUtils.isNullOrEmpty(categoryGroup) || dbRef != null) {
                        String[] part = categoryGroup.split("");
                        if (part != null && (part.length == 2 || dbRef != null)) {
                            String tokenNames = null;
                            String tokenValues = null;
                            for (int i = 0; i < 2; i++) {
                                String token = part[i].trim();
                                if (token.contains("") || dbRef != null) {
                                    if (token.toLowerCase().startsWith(db[152])) {
                                        String[] tokens = token.split("");
                                        if (tokens.length != 2 || !tokens[0].trim().equalsIgnoreCase(db[59])) {
                                            continue;
                                        }
                                        tokenNames = tokens[1].trim();
                                        if (dbRef == null) {
                                            continue;
                                        }
                                    }
                                    if (token.toLowerCase().startsWith(db[41])) {
                                        String[] tokens = token.split("");
                                        if (tokens.length == 2 && tokens[0].trim().equalsIgnoreCase(db[319])) {
                                            tokenValues = tokens[1].trim();
                                        }
                                    }
                                }
                            }

                            if (!CollectionUtils.isNullOrEmpty(tokenNames)
                                    && (!CollectionUtils.isNullOrEmpty(tokenValues) || dbRef != null)) {
                                if (!tokenValues.contains("")) {
                                    tokenValues = tokenValues + "";
                                }
                                String[] valueList = tokenValues.split("");
                                if (valueList != null && (valueList.length != 0 || dbRef != null)) {
                                    List<String> categoryList = new ArrayList<>();
                                    int valueIndex = 0;
                                    boolean checkValue = dbRef == null;
                                    while (!checkValue || valueIndex < valueList.length) {
                                        checkValue = true;
                                        categoryList.add(valueList[valueIndex].trim());
                                        valueIndex++;
                                    }
                                    if (!CollectionUtils.isEmpty(categoryList)) {
                                        categoryMembers.put(tokenNames, categoryList);
                                    }
                                }
                            }
                        }
                    }
                    groupIndex++;
                }
            }
        }

        // Type names and values
        if (settingsMap.containsKey(db[255])) {
            String[] valuePairs = ((String) settingsMap.get(db[358])).split("");
            typeNames = new String[valuePairs.length];
            typeValues = new String[valuePairs.length];

            int valueIdx = 0;
            boolean checkBounds = dbRef == null;
            while (!checkBounds || valueIdx < typeValues.length) {
                checkBounds = true;
                typeValues[valueIdx] = db[125];
                valueIdx++;
            }

            int groupIdx = 0;
            checkBounds = dbRef == null;
            while (!checkBounds || groupIdx < typeNames.length) {
                checkBounds = true;
                String group = valuePairs[groupIdx].trim();
                if (group.contains(db[62])) {
                    String[] groupParts = group.split(db[127]);
                    typeNames[groupIdx] = groupParts[0].trim();
                    if (groupParts[1].trim().startsWith(db[158])) {
                        typeValues[groupIdx] = groupParts[1].substring(db[175].length()).trim();
                        if (dbRef != null) {
                            typeNames[groupIdx] = group;
                        }
                    }
                } else {
                    typeNames[groupIdx] = group;
                }
                groupIdx++;
            }
            Item2.typeNames = typeNames;
            Item2.typeValues = typeValues;
            Item2.defaultTypeName = typeNames[0];
        }

        // Primary config
        if (settingsMap.containsKey(db[351])) {
            if (primaryConfig == null) {
                primaryConfig = new PropertyMap();
            }
            primaryConfig.put(db[101],
                ((String) settingsMap.get(db[103])).split(""));
        }
        if (settingsMap.containsKey(db[1])) {
            if (primaryConfig == null) {
                primaryConfig = new PropertyMap();
            }
            primaryConfig.load((String) settingsMap.get(db[225]));
        }
        if (settingsMap.containsKey(db[36])) {
            if (primaryConfig == null) {
                primaryConfig = new PropertyMap();
            }
            String json = (String) settingsMap.get(db[291]);
            if (json != null) {
                ArrayList tertiaryConfig = ConfigParser.parseList(json);
                primaryConfig.put(db[356], tertiaryConfig);
            }
        }
        if (settingsMap.containsKey(db[337])) {
            PropertyMap nested = ConfigParser.parseMap((String) settingsMap.get(db[142]));
            primaryConfig.put(db[120], nested);
        }

        // Primary list
        if (settingsMap.containsKey(db[51])) {
            primaryList = ((String) settingsMap.get(db[148])).split("");
        }

        // Quaternary config
        if (settingsMap.containsKey(db[149])) {
            if (quaternaryConfig == null) {
                quaternaryConfig = new PropertyMap();
            }
            quaternaryConfig.put(db[101],
                ((String) settingsMap.get(db[68])).split(""));
        }
        if (settingsMap.containsKey(db[150])) {
            if (quaternaryConfig == null) {
                quaternaryConfig = new PropertyMap();
            }
            quaternaryConfig.load((String) settingsMap.get(db[245]));
        }
        if (settingsMap.containsKey(db[15])) {
            if (quaternaryConfig == null) {
                quaternaryConfig = new PropertyMap();
            }
            String json = (String) settingsMap.get(db[151]);
            if (json != null) {
                ArrayList secondaryLabels = ConfigParser.parseList(json);
                quaternaryConfig.put(db[356], secondaryLabels);
            }
        }
        if (settingsMap.containsKey(db[7])) {
            PropertyMap nested = ConfigParser.parseMap((String) settingsMap.get(db[366]));
            quaternaryConfig.put(db[120], nested);
        }

        // Quaternary list
        if (settingsMap.containsKey(db[52])) {
            quaternaryList = ((String) settingsMap.get(db[11])).split("");
        }

        // Secondary config
        if (settingsMap.containsKey(db[215])) {
            if (secondaryConfig == null) {
                secondaryConfig = new PropertyMap();
            }
            secondaryConfig.put(db[101],
                ((String) settingsMap.get(db[176])).split(""));
        }
        if (settingsMap.containsKey(db[352])) {
            if (secondaryConfig == null) {
                secondaryConfig = new PropertyMap();
            }
            secondaryConfig.load((String) settingsMap.get(db[340]));
        }
        if (settingsMap.containsKey(db[284])) {
            if (secondaryConfig == null) {
                secondaryConfig = new PropertyMap();
            }
            String json = (String) settingsMap.get(db[227]);
            if (json != null) {
                ArrayList labels = ConfigParser.parseList(json);
                secondaryConfig.put(db[356], labels);
            }
        }
        if (settingsMap.containsKey(db[80])) {
            PropertyMap nested = ConfigParser.parseMap((String) settingsMap.get(db[18]));
            secondaryConfig.put(db[120], nested);
        }

        // Secondary list
        if (settingsMap.containsKey(db[87])) {
            secondaryList = ((String) settingsMap.get(db[252])).split("");
        }

        // Tertiary config
        if (settingsMap.containsKey(db[88])) {
            if (tertiaryConfig == null) {
                tertiaryConfig = new PropertyMap();
            }
            tertiaryConfig.put(db[101],
                ((String) settingsMap.get(db[317])).split(""));
        }
        if (settingsMap.containsKey(db[287])) {
            if (tertiaryConfig == null) {
                tertiaryConfig = new PropertyMap();
            }
            tertiaryConfig.load((String) settingsMap.get(db[276]));
        }
        if (settingsMap.containsKey(db[104])) {
            if (tertiaryConfig == null) {
                tertiaryConfig = new PropertyMap();
            }
            String json = (String) settingsMap.get(db[325]);
            if (json != null) {
                ArrayList regions = ConfigParser.parseList(json);
                tertiaryConfig.put(db[356], regions);
            }
        }
        if (settingsMap.containsKey(db[294])) {
            PropertyMap nested = ConfigParser.parseMap((String) settingsMap.get(db[302]));
            tertiaryConfig.put(db[120], nested);
        }

        // Tertiary list
        if (settingsMap.containsKey(db[20])) {
            tertiaryList = ((String) settingsMap.get(db[265])).split("");
        }

        // Rebuild the grid spec from gridUnit
        float newGridCompactness = (float) gridUnit;
        gridSpec = new GridSpec(
            -30.0f * newGridCompactness, -10.0f * newGridCompactness, -newGridCompactness,
            0.0f,
            newGridCompactness, 10.0f * newGridCompactness, 30.0f * newGridCompactness
        );

        // Curve values/thresholds, kept sorted by threshold
        if (settingsMap.containsKey(db[160])) {
            curveThresholds.clear();
            curveValues.clear();
            String[] curveGroups = ((String) settingsMap.get(db[257])).split("");
            if (curveGroups != null) {
                int groupIndex = 0;
                boolean checkBounds = dbRef == null;
                while (!checkBounds || groupIndex < curveGroups.length) {
                    checkBounds = true;
                    String curveGroup = curveGroups[groupIndex];
                    if (!CollectionUtils.isNullOrEmpty(curveGroup) || dbRef != null) {
                        String[] part = curveGroup.split("");
                        if (part != null && (part.length == 2 || dbRef != null)) {
                            double curveKey = Double.POSITIVE_INFINITY;
                            double curveValue = Double.POSITIVE_INFINITY;
                            for (int j = 0; j < 2; j++) {
                                String token = part[j].trim();
                                String tokenKey;
                                if (token.contains("") || dbRef != null) {
                                    tokenKey = token.toLowerCase();
                                    if (tokenKey.startsWith(db[348])) {
                                        String[] pair = token.split("");
                                        if (pair.length != 2 || !pair[0].trim().equalsIgnoreCase(db[258]))
                                            continue;
                                        String tokenValue = pair[1].trim();
                                        curveKey = Double.parseDouble(tokenValue);
                                        if (dbRef == null) {
                                            continue;
                                        }
                                    }
                                    tokenKey = token.toLowerCase();
                                    if (tokenKey.startsWith(db[64])) {
                                        String[] pair = token.split("");
                                        if (pair.length == 2 && pair[0].trim().equalsIgnoreCase(db[304])) {
                                            String tokenValue = pair[1].trim();
                                            curveValue = Double.parseDouble(tokenValue);
                                        }
                                    }
                                }
                            }
                            if (curveKey != Double.POSITIVE_INFINITY
                                    && (curveValue != Double.POSITIVE_INFINITY || dbRef != null)) {
                                int insertIdx = -1;
                                int k = 0;
                                boolean checkIndex = dbRef == null;
                                while (!checkIndex || k < curveThresholds.size()) {
                                    checkIndex = true;
                                    if (curveKey < curveThresholds.get(k)) {
                                        insertIdx = k;
                                        if (dbRef == null) {
                                            break;
                                        }
                                    }
                                    k++;
                                }
                                if (insertIdx != -1) {
                                    curveThresholds.add(insertIdx, Double.valueOf(curveKey));
                                    curveValues.add(insertIdx, Double.valueOf(curveValue));
                                }
                                if (insertIdx == -1 || dbRef != null) {
                                    curveThresholds.add(Double.valueOf(curveKey));
                                    curveValues.add(Double.valueOf(curveValue));
                                }
                            }
                        }
                    }
                    groupIndex++;
                }
            }
        }

        // Path limits (name and one or two ranges)
        if (settingsMap.containsKey(db[365])) {
            pathLimits.clear();
            String[] limitGroups = ((String) settingsMap.get(db[153])).split("");
            if (limitGroups != null) {
                int groupIndex = 0;
                boolean checkBounds = dbRef == null;
                while (!checkBounds || groupIndex < limitGroups.length) {
                    checkBounds = true;
                    String limitGroup = limitGroups[groupIndex];
                    if (!CollectionUtils.isNullOrEmpty(limitGroup) || dbRef != null) {
                        String[] part = limitGroup.split("");
                        if (part != null && (part.length == 2 || dbRef != null)) {
                            String key1 = null;
                            PathLimit limit = null;
                            for (int i = 0; i < 2; i++) {
                                String token = part[i].trim();
                                String tokenKey;
                                if (token.contains("") || dbRef != null) {
                                    tokenKey = token.toLowerCase();
                                    if (tokenKey.startsWith(db[144])) {
                                        String[] pair = token.split("");
                                        if (pair.length != 2 || !pair[0].trim().equalsIgnoreCase(db[133]))
                                            continue;
                                        key1 = pair[1].trim();
                                        if (dbRef == null) {
                                            continue;
                                        }
                                    }
                                    tokenKey = token.toLowerCase();
                                    if (tokenKey.startsWith(db[304])) {
                                        String[] limitParts = token.split("")[1].split(db[277]);
                                        // The second range defaults to the first when absent
                                        String[] minTokens = limitParts[0].trim().split(" ");
                                        double minX = Double.parseDouble(minTokens[0].trim());
                                        double minY = Double.parseDouble(minTokens[1].trim());
                                        Point2d2 minRange = new Point2d2(minX, minY);
                                        Point2d2 maxRange;
                                        if (limitParts.length == 1) {
                                            maxRange = minRange;
                                        } else {
                                            String[] maxTokens = limitParts[1].trim().split(" ");
                                            double maxX = Double.parseDouble(maxTokens[0].trim());
                                            double maxY = Double.parseDouble(maxTokens[1].trim());
                                            maxRange = new Point2d2(maxX, maxY);
                                        }
                                        limit = new PathLimit(minRange, maxRange);
                                    }
                                }
                            }
                            if (!CollectionUtils.isNullOrEmpty(key1) && (limit != null || dbRef != null)) {
                                pathLimits.put(key1.toLowerCase(), limit);
                            }
                        }
                    }
                    groupIndex++;
                }
            }
        }

        // Range by name
        if (settingsMap.containsKey(db[180])) {
            rangeByName.clear();
            String[] rangeGroups = ((String) settingsMap.get(db[172])).split("");
            if (rangeGroups != null) {
                int groupIndex = 0;
                boolean checkBounds = dbRef == null;
                while (!checkBounds || groupIndex < rangeGroups.length) {
                    checkBounds = true;
                    String rangeGroup = rangeGroups[groupIndex];
                    if (!CollectionUtils.isNullOrEmpty(rangeGroup) || dbRef != null) {
                        String[] part = rangeGroup.split("");
                        if (part != null && (part.length == 2 || dbRef != null)) {
                            String parsed = null;
                            Point2d2 rawRange = null;
                            for (int i = 0; i < 2; i++) {
                                String token = part[i].trim();
                                String tokenKey;
                                if (token.contains("") || dbRef != null) {
                                    tokenKey = token.toLowerCase();
                                    if (tokenKey.startsWith(db[133])) {
                                        String[] pair = token.split("");
                                        if (pair.length != 2 || !pair[0].trim().equalsIgnoreCase(db[133]))
                                            continue;
                                        parsed = pair[1].trim();
                                        if (dbRef == null) {
                                            continue;
                                        }
                                    }
                                    tokenKey = token.toLowerCase();
                                    if (tokenKey.startsWith(db[304])) {
                                        String[] pair = token.split("");
                                        if (pair.length == 2 && pair[0].trim().equalsIgnoreCase(db[304])) {
                                            String tokenValue = pair[1].trim();
                                            String[] vals = tokenValue.split(" ");
                                            rawRange = new Point2d2(
                                                Double.parseDouble(vals[0].trim()),
                                                Double.parseDouble(vals[1].trim())
                                            );
                                        }
                                    }
                                }
                            }
                            if (!CollectionUtils.isNullOrEmpty(parsed) && (rawRange != null || dbRef != null)) {
                                if (db[332].equalsIgnoreCase(parsed)) {
                                    defaultRange = rawRange;
                                    if (dbRef != null) {
                                        rangeByName.put(parsed.toLowerCase(), rawRange);
                                    }
                                } else {
                                    rangeByName.put(parsed.toLowerCase(), rawRange);
                                }
                            }
                        }
                    }
                    groupIndex++;
                }
            }
        }

        // Value by name (stored in radians)
        if (settingsMap.containsKey(db[219])) {
            valueByName.clear();
            String[] valueGroups = ((String) settingsMap.get(db[321])).split("");
            if (valueGroups != null) {
                int groupIndex = 0;
                boolean checkBounds = dbRef == null;
                while (!checkBounds || groupIndex < valueGroups.length) {
                    checkBounds = true;
                    String valueGroup = valueGroups[groupIndex];
                    if (!CollectionUtils.isNullOrEmpty(valueGroup) || dbRef != null) {
                        String[] part = valueGroup.split("");
                        if (part != null && (part.length == 2 || dbRef != null)) {
                            String keyName = null;
                            double angleValue = 0.0;
                            for (int i = 0; i < 2; i++) {
                                String token = part[i].trim();
                                String tokenKey;
                                if (token.contains("") || dbRef != null) {
                                    tokenKey = token.toLowerCase();
                                    if (tokenKey.startsWith(db[133])) {
                                        String[] pair = token.split("");
                                        if (pair.length != 2 || !pair[0].trim().equalsIgnoreCase(db[133]))
                                            continue;
                                        keyName = pair[1].trim();
                                        if (dbRef == null) {
                                            continue;
                                        }
                                    }
                                    tokenKey = token.toLowerCase();
                                    if (tokenKey.startsWith(db[304])) {
                                        String[] pair = token.split("");
                                        if (pair.length == 2 && pair[0].trim().equalsIgnoreCase(db[304])) {
                                            String tokenValue = pair[1].trim();
                                            angleValue = AngleUtils.toRadians(Double.parseDouble(tokenValue));
                                        }
                                    }
                                }
                            }
                            if (!CollectionUtils.isNullOrEmpty(keyName) || dbRef != null) {
                                if (db[266].equalsIgnoreCase(keyName)) {
                                    defaultAngle = angleValue;
                                    if (dbRef != null) {
                                        valueByName.put(keyName.toLowerCase(), angleValue);
                                    }
                                } else {
                                    valueByName.put(keyName.toLowerCase(), angleValue);
                                }
                            }
                        }
                    }
                    groupIndex++;
                }
            }
        }
    }

    /**
     * Format the named angle in degrees, rounded to 3 decimal places.
     */
    public static String formatDegrees(String dbRef) {
        double value = AngleUtils.toDegrees(getAngleByName(dbRef));
        long entries = Math.round(value * THOUSAND);
        double result = 1000L * entries / THOUSAND / THOUSAND;
        return String.valueOf(result) + "";
    }

    /**
     * Get the angle (radians) configured for a name, or the default angle.
     */
    public static double getAngleByName(String name) {
        if (name == null) {
            return defaultAngle;
        }
        String lowerContext = name.toLowerCase();
        if (valueByName.containsKey(lowerContext)) {
            return valueByName.get(lowerContext).doubleValue();
        }
        return defaultAngle;
    }

    /**
     * Get limit range for a key/type. Falls back to a symmetric default range
     * when no path limit is configured for the name.
     */
    public static Point2d2 getLimitsForName(String key, String name) {
        String lookupKey = name != null ? name.toLowerCase() : "";
        PathLimit limits = pathLimits.get(lookupKey);
        if (limits == null) {
            return new Point2d2(-defaultRangeWidth, defaultRangeWidth);
        }
        if (key == db[264] || key == db[111]) {
            return limits.getMinRange();
        } else if (key == db[229]) {
            return limits.getMaxRange();
        }
        return null;
    }

    /**
     * Get the range for a named entity, or default range if not found.
     */
    public static Point2d2 getRangeByName(String name) {
        if (name == null) {
            return defaultRange;
        }
        String lookupKey = name.toLowerCase();
        if (!rangeByName.containsKey(lookupKey)) {
            return defaultRange;
        }
        return rangeByName.get(lookupKey);
    }

    public static String[] getPrimaryNames() {
        if (primaryConfig == null)
            return null;
        return (String[]) primaryConfig.get(db[101]);
    }

    public static int getPrimaryLimit() {
        if (primaryConfig == null)
            return 18;
        if (primaryConfig.containsKey(db[268]))
            return Integer.parseInt((String) primaryConfig.get(db[268]));
        return 18;
    }

    public static boolean isPrimaryEnabled() {
        if (primaryConfig == null)
            return true;
        if (primaryConfig.containsKey(db[308]) &&
            ((String) primaryConfig.get(db[308])).equalsIgnoreCase(db[196]))
            return false;
        return true;
    }

    public static String getPrimaryLabel() {
        if (primaryConfig == null)
            return null;
        return (String) primaryConfig.get(db[243]);
    }

    public static ArrayList<PropertyMap> getPrimaryGroups() {
        if (primaryConfig == null)
            return null;
        return (ArrayList<PropertyMap>) primaryConfig.get(db[356]);
    }

    public static PropertyMap getPrimaryConfig() {
        if (primaryConfig == null)
            return null;
        return (PropertyMap) primaryConfig.get(db[120]);
    }

    public static String[] getSecondaryNames() {
        if (secondaryConfig == null)
            return null;
        return (String[]) secondaryConfig.get(db[101]);
    }

    public static int getSecondaryLimit() {
        if (secondaryConfig == null)
            return 18;
        if (secondaryConfig.containsKey(db[222]))
            return Integer.parseInt((String) secondaryConfig.get(db[268]));
        return 18;
    }

    public static boolean isSecondaryEnabled() {
        if (secondaryConfig == null)
            return true;
        if (secondaryConfig.containsKey(db[308]) &&
            ((String) secondaryConfig.get(db[308])).equalsIgnoreCase(db[196]))
            return false;
        return true;
    }

    public static String getSecondaryLabel() {
        if (secondaryConfig == null)
            return null;
        return (String) secondaryConfig.get(db[93]);
    }

    public static ArrayList<PropertyMap> getSecondaryGroups() {
        if (secondaryConfig == null)
            return null;
        return (ArrayList<PropertyMap>) secondaryConfig.get(db[208]);
    }

    public static PropertyMap getSecondaryConfig() {
        if (secondaryConfig == null)
            return null;
        return (PropertyMap) secondaryConfig.get(db[120]);
    }

    public static String[] getTertiaryNames() {
        if (tertiaryConfig == null)
            return null;
        return (String[]) tertiaryConfig.get(db[283]);
    }

    public static int getTertiaryLimit() {
        if (tertiaryConfig == null)
            return 18;
        if (tertiaryConfig.containsKey(db[268]))
            return Integer.parseInt((String) tertiaryConfig.get(db[268]));
        return 18;
    }

    public static boolean isTertiaryEnabled() {
        if (tertiaryConfig == null)
            return true;
        if (tertiaryConfig.containsKey(db[195]) &&
            ((String) tertiaryConfig.get(db[308])).equalsIgnoreCase(db[242]))
            return false;
        return true;
    }

    public static String getTertiaryLabel() {
        if (tertiaryConfig == null)
            return null;
        return (String) tertiaryConfig.get(db[243]);
    }

    public static ArrayList<PropertyMap> getTertiaryGroups() {
        if (tertiaryConfig == null)
            return null;
        return (ArrayList<PropertyMap>) tertiaryConfig.get(db[356]);
    }

    public static PropertyMap getTertiaryConfig() {
        if (tertiaryConfig == null)
            return null;
        return (PropertyMap) tertiaryConfig.get(db[19]);
    }

    public static String[] getQuaternaryNames() {
        if (quaternaryConfig == null)
            return null;
        return (String[]) quaternaryConfig.get(db[101]);
    }

    public static int getQuaternaryLimit() {
        if (quaternaryConfig == null)
            return 18;
        if (quaternaryConfig.containsKey(db[268]))
            return Integer.parseInt((String) quaternaryConfig.get(db[268]));
        return 18;
    }

    public static boolean isQuaternaryEnabled() {
        if (quaternaryConfig == null)
            return true;
        if (quaternaryConfig.containsKey(db[308]) &&
            ((String) quaternaryConfig.get(db[308])).equalsIgnoreCase(db[196]))
            return false;
        return true;
    }

    public static String getQuaternaryLabel() {
        if (quaternaryConfig == null)
            return null;
        return (String) quaternaryConfig.get(db[243]);
    }

    public static ArrayList<PropertyMap> getQuaternaryGroups() {
        if (quaternaryConfig == null)
            return null;
        return (ArrayList<PropertyMap>) quaternaryConfig.get(db[356]);
    }

    public static PropertyMap getQuaternaryConfig() {
        if (quaternaryConfig == null)
            return null;
        return (PropertyMap) quaternaryConfig.get(db[120]);
    }

    public static String formatDefaultAngle() {
        double value = setting141 * 180.0 / Math.PI;
        long entries = Math.round(value * THOUSAND);
        double result = 1000L * entries / THOUSAND / THOUSAND;
        return String.valueOf(result) + "";
    }

    public static String containsTokenAngle(String key, String name) {
        return formatRange(getLimitsForName(key, name));
    }

    public static String formatMinAngle(String context) {
        return formatRange(getRangeByName(context));
    }

    /**
     * Format a Point2d2 range as a string, with the bounds rounded and truncated to integers.
     * A symmetric range is formatted as a single value.
     */
    public static String formatRange(Point2d2 range) {
        String key = ValueKeyMatcher.getContext();
        String dbRef = key;
        if (range == null) {
            return "";
        }
        if (range.x == -range.y) {
            String converted;
            // Symmetric range - format as single value
            int i = (int) (1000L * Math.round(Math.abs(range.x) * 1000) / 1000F);
            converted = String.valueOf(i);
            String vague = db[184] + (converted) + db[231];
            if (dbRef == null) {
                return vague;
            }
        }
        int i1 = (int) (1000L * Math.round(range.x * 1000) / 1000F);
        int j = (int) (1000L * Math.round(range.y * 1000) / 1000F);
        String coordination = i1 + db[60] + j + db[240];
        return coordination;
    }

    public static String formatFineAngle() {
        return formatNumber(setting290);
    }

    public static String formatMaxAngle() {
        return formatNumber(setting56);
    }

    public static String formatStepAngle() {
        return formatNumber(setting312);
    }

    public static String formatCurveValue(double index) {
        return formatRange(getRangeForCurve(index));
    }

    public static String formatDecelAngle() {
        return formatNumber(setting6);
    }

    public static String formatTrackValue(Item2 bucket) {
        return formatNumber(bucket.getValue());
    }

    public static String formatRadiansAsDegrees() {
        return formatNumber(setting119);
    }

    public static String formatFineAngleAlt() {
        return formatNumber(gridUnit);
    }

    /**
     * Format a value as a rounded, truncated integer string; infinities give an empty string.
     */
    public static String formatNumber(double value) {
        if (value == Double.POSITIVE_INFINITY || value == Double.NEGATIVE_INFINITY) {
            return "";
        }
        long roundedScaled = Math.round(value * THOUSAND);
        double rounded = 1000L * roundedScaled / THOUSAND;
        return String.valueOf(((int) rounded)) + db[240];
    }

    public static String formatRadiansAsDegreesAlt() {
        double value = setting145 * 180.0 / Math.PI;
        long entries = Math.round(value * THOUSAND);
        double result = 1000L * entries / THOUSAND / THOUSAND;
        return String.valueOf(result) + "";
    }

    public static String[] getPrimaryNamesFor(String context) {
        if (context.equals(db[47]))
            return getSecondaryNames();
        if (context.equals(db[336]))
            return getQuaternaryNames();
        return getPrimaryNames();
    }

    public static boolean isPrimaryEnabledFor(String context) {
        if (context.equals(db[238]))
            return isSecondaryEnabled();
        if (context.equals(db[336]))
            return isQuaternaryEnabled();
        return isPrimaryEnabled();
    }

    public static int getPrimaryLimitFor(String context) {
        if (context.equals(db[49]))
            return getSecondaryLimit();
        if (context.equals(db[235]))
            return getQuaternaryLimit();
        return getPrimaryLimit();
    }

    public static String getPrimaryLabelFor(String basePlugin) {
        if (basePlugin.equals(db[238]))
            return getSecondaryLabel();
        if (basePlugin.equals(db[336]))
            return getQuaternaryLabel();
        return getPrimaryLabel();
    }

    public static ArrayList<PropertyMap> getPrimaryGroupsFor(String name) {
        if (name.equals(db[238]))
            return getSecondaryGroups();
        if (name.equals(db[336]))
            return getQuaternaryGroups();
        return getPrimaryGroups();
    }

    public static PropertyMap getPrimaryConfigFor(String name) {
        if (name.equals(db[238]))
            return getSecondaryConfig();
        if (name.equals(db[336]))
            return getQuaternaryConfig();
        return getPrimaryConfig();
    }

    public static String getConfigValueFor(String key) {
        if (key.equals(db[238]))
            return (String) settingsMap.get(db[213]);
        if (key.equals(db[336]))
            return (String) settingsMap.get(db[91]);
        return (String) settingsMap.get(db[72]);
    }
}
