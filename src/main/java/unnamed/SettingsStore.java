/*
 * Holds the program's numeric fitting and search settings as mutable static fields, loads them
 * from up to three configuration files, writes them back to one file, and exposes some of them
 * through the ModelObject key/value interface for editing. load merges an install-directory file,
 * a named config-directory file and a user-directory file into one property map. It then copies
 * each recognised key into its field and calls recomputeDerived so the squared and cosine
 * companions match. applyValue range-checks edits before storing them and publishes dependent
 * values through the shared observer registry. A separate static path maps a section id found in
 * text to a Helpers class, creates that class by reflection and passes it the lines.
 */
package unnamed;

import annotations.Nullable;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.Observer;
import java.util.stream.Stream;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Only one instance may exist, because the constructor registers itself in the static instance
 * slot. All settings are static, so every reader sees the same values whether or not an instance
 * has been created.
 */
public class SettingsStore implements ModelObject {

    /**
     * Decoded text, looked up by index, for keys, titles and log messages. The first static block
     * fills it, and Java's textual initializer order makes that happen before configFileName or
     * any method reads it.
     */
    private static final String[] strings;

    // Unpacks the string table used by this class.
    static {
        // The table size is fixed at 161 entries, so every index used elsewhere in the class must
        // stay below that.
        String[] decoded = new String[161];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        // Runs during class initialization, and the later field initializer of baseDir assigns
        // null again.
        setBaseDir(null);
        // A packed table is a run of parts, each preceded by a one-char length except the first,
        // whose length is this initial 22.
        char partLength = '\u0016';
        int position = -1;
        int key = 56;
        boolean lastTable = false;
        // Trace: position starts at -1 and becomes 0, the first 22 chars are decoded, and position
        // moves to 22. The char there becomes the next length, and the next pass steps past it to
        // 23. When position reaches the table end, the loop either stops or switches to the second
        // table.
        while (true) {
            position++;
            // count only grows across both tables, so decoded must be large enough to hold every
            // part of both.
            decoded[count++] = decode(packed.substring(position, position + partLength), key);
            position += partLength;
            if (position < packedLength) {
                partLength = packed.charAt(position);
                continue;
            }
            // lastTable makes sure the switch happens once, so exactly two tables are read.
            if (lastTable) {
                break;
            }
            // Resets length and position just as for the first table, but decodes the second table
            // with key 89.
            packed = "";
            packedLength = "".length();
            partLength = '\u0016';
            position = -1;
            key = 89;
            lastTable = true;
        }
        strings = decoded;
    }

    /**
     * Cleared at the start of each load and set true when any of the three candidate files exists.
     */
    private boolean fileFound = false;
    private boolean initialized = false;
    /**
     * File name used for the config-directory and user-directory candidates in load, and as the
     * target of save.
     */
    public static final String configFileName = strings[3];

    /* const */ public static final boolean verbose = false;
    /* const */ public static final double DEG_TO_RAD = Math.PI / 180.0;
    /* const */ public static final double COS_ONE_DEG = Math.cos(DEG_TO_RAD);

    /**
     * These defaults hold until load or applyValue overwrites them. None is final, so code that
     * assigns one directly must also call recomputeDerived if the field feeds a squared or cosine
     * companion.
     */
    public static double searchStep = 0.005;
    public static double searchThreshold = 0.15;
    public static double fitRatio = 0.2;
    public static int maxIterations = 20;
    public static double convergenceEpsilon = 0.0001;
    public static double searchRadius = 1.0;
    /* const */ public static final double gridScale = 10;
    /* const */ public static final double gridTolerance = 0.02;
    public static double cylRadiusMax = 2.0;
    public static double cylRadiusMin = 0.02;
    public static boolean cylEnableRadiusConstraint = true;
    public static double sphereRadiusMax = 2.0;
    public static double sphereRadiusMin = 0.02;
    public static boolean sphereEnableRadiusConstraint = true;
    public static boolean planeWithTextureHq = false;
    public static int ratioSamples = 6;
    public static int volumeSamples = 10;
    public static double ratioToleranceDeltaRadius = 0.20;
    public static int searchVolSize = 30;
    public static int searchHalfThick = 30;
    public static double ratioToleranceAxis = 1.15;
    public static double precisionLowQuality = 2;
    public static double precisionHighQuality = 0.003;
    public static double acceptFitDist = 0.1;
    public static int maxSamples = 500;
    public static double radiusTolerance = 0.005;
    public static int maxPoints = 5000;
    public static int maxSearchPoints = 1000;
    public static double planeEpsilon = 0.01;
    @Deprecated public static int legacyCount = 5;
    public static double textureScale = 0.2;
    /**
     * Computed from the default radiusTolerance at class load, so 0.005 squared gives 2.5e-5. It
     * stays in step afterwards only because load and applyValue call recomputeDerived.
     */
    public static double radiusToleranceSq = radiusTolerance * radiusTolerance;
    public static double sphereEpsilon = 0.001;
    public static double precisionTolerance = 0.04;
    public static double searchHalfThickDefault = 0.4;
    public static int planeMaxCount = 20;
    public static short sectionWidth = 2;
    public static int timeout = 100000;
    public static double cylinderRadiusStep = 0.1;
    public static int cylinderSegments = 3;
    public static int maxStepCount = 10000000;
    public static int minSegments = 2;
    public static double pitchTolerance = 0.005;
    public static double angleTolerance = 0.001;
    public static int maxBufferSize = 0x1000;
    public static double edgeFactor = 0.2;
    public static int maxSplits = 10;
    /**
     * Held in radians and, unlike the three angles that load reads, has no file key. cosAngleStep
     * therefore changes only if code assigns this field and then calls recomputeDerived.
     */
    public static double angleStepRad = 0.17453292519943295;
    public static double cosAngleStep = Math.cos(angleStepRad);
    public static double spinRatio = 2;
    public static double spinTolerance = 0.1;
    /**
     * Stored in radians but read from and written to the file in degrees. A file value of 30
     * becomes 30 * pi / 180 = 0.5236 here.
     */
    public static double angleRadians = 0.5235987755982988;
    public static double cosAngle = Math.cos(angleRadians);
    public static double epsilonSmall = 1.0E-10;
    public static float floatEpsilon = 1.0E-5f;
    public static double ratioStep = 0.05;
    /**
     * Widens a float, so the double holds the float's nearest value, 9.999999747378752E-6, rather
     * than exactly 1.0E-5.
     */
    public static double sliceEpsilon = floatEpsilon;
    public static double smallAngleRad = 0.002617993877991494;
    public static double cosSmallAngle = Math.cos(smallAngleRad);
    public static double minRatio = 0.001;
    public static double largeLimit = 10000000000.0;
    public static double tinyEpsilon = 1.0E-6;
    public static double smallTolerance = 0.001;
    public static double smallToleranceSq = smallTolerance * smallTolerance;
    public static int sampleCount = 100;
    public static int halfSampleCount = 50;
    public static double ratioLimit = 0.15;
    public static double offsetLimit = 0.3;
    /**
     * Fixed at class load; recomputeDerived does not refresh it.
     */
    public static double cosTwoDegree = Math.cos(0.03490658503988659);
    /**
     * Private, yet load converts it from degrees and save converts it back, as with the other
     * angles. cosAngleDefault follows it through recomputeDerived.
     */
    private static double angleDefaultRad = 0.08726646259971647;
    public static double cosAngleDefault = Math.cos(angleDefaultRad);
    public static double smallFactor = 0.01;
    public static double blendFactor = 0.2;
    public static double maxRatio = 2.5;
    public static double maxRadius = 10;
    public static double blendRatio = 0.2;
    /**
     * Per-key listener registry that addObserver, removeObserver and notifyValue share.
     */
    protected final ObserverRegistry observers = new ObserverRegistry();
    /**
     * Stays null until the constructor runs, and getInstance returns it as is.
     */
    @Nullable
    private static SettingsStore instance = null;

    /**
     * Maps the integer section id returned by findVersion to the class that createSection
     * instantiates. registerSections fills it in the second static block, which runs after this
     * initializer.
     */
    private static final Map<Integer, Class<? extends Helpers>> sectionTypes = new HashMap<>();

    private static String baseDir = null;

    static {
        // Must come after the sectionTypes field textually, because that field's initializer
        // creates the map and it would still be null here otherwise.
        registerSections();
    }

    /**
     * Reverses the XOR packing: each char is XORed with key ^ mask, where mask cycles through
     * seven values by position. For example, with key 56 at index 8, 8 % 7 = 1 selects mask 86,
     * and the char is XORed with 56 ^ 86 = 110. The do-while touches index 0 before checking the
     * length, so part must be non-empty. Interning lets equal decoded strings share one instance.
     */
    private static String decode(String part, int key) {
        char[] chars = part.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 6;
                    break;
                case 1:
                    mask = 86;
                    break;
                case 2:
                    mask = 117;
                    break;
                case 3:
                    mask = 109;
                    break;
                case 4:
                    mask = 72;
                    break;
                case 5:
                    mask = 15;
                    break;
                default:
                    mask = 81;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    @Override
    public String getTitle() {
        // The title comes from the decoded table, so it can't be changed in place without
        // rebuilding that table.
        return strings[100];
    }

    @Nullable
    public static SettingsStore getInstance() {
        return instance;
    }

    public SettingsStore() {
        // Locks on the class so two threads constructing at once cannot both pass the null check.
        // The second one throws IllegalStateException, and the first stays registered.
        synchronized (SettingsStore.class) {
            if (instance != null) {
                throw new IllegalStateException(strings[122]);
            } else {
                instance = this;
            }
        }
    }

    /**
     * Reads the three files in a fixed order into one property map, then copies each recognised
     * key into its field. Any exception, including a malformed number, stops the copying. Fields
     * already assigned keep their new values, recomputeDerived is skipped, an error dialog is
     * shown and the failure is logged. Afterwards, whatever was read is logged key by key.
     */
    public void load() {
        PropertyMap properties = new PropertyMap();
        // The first candidate sits under the install directory.
        Path configPath = DirectoryResolver.getInstance().getInstallDir().resolve(strings[28]);
        try {
            // Cleared here so that a reload which finds no file reports false.
            this.fileFound = false;
            File configFile = configPath.toFile();
            if (configFile.exists()) {
                this.fileFound = true;
                // The logger may not exist yet, so each message falls back to standard output when
                // it is null.
                if (Log.logger != null) {
                    Log.logger.info(strings[103] + configPath);
                } else {
                    System.out.println(strings[32] + configPath);
                }
                ValueParser.read(configFile, properties);
            } else if (Log.logger != null) {
                Log.logger.error(strings[22] + configPath);
            } else {
                System.out.println(strings[141] + configPath);
            }

            // The second candidate is a file named configFileName inside a subdirectory named
            // after the current config, under the config directory.
            ConfigSnapshot dirs = AppContext3.getInstance().getConfig();

            configPath = dirs.getDirectory().resolve(Paths.get(dirs.getName(), SettingsStore.configFileName));
            if (Log.logger != null) {
                Log.logger.info(strings[83] + configPath);
            }
            configFile = configPath.toFile();
            if (configFile.exists()) {
                this.fileFound = true;
                if (Log.logger != null) {
                    Log.logger.info(strings[143] + configPath);
                } else {
                    System.out.println(strings[102] + configPath);
                }
                ValueParser.read(configFile, properties);
            } else if (Log.logger != null) {
                Log.logger.warn(strings[12] + configPath);
            } else {
                System.out.println(strings[78] + configPath);
            }

            // The third candidate is in the user directory, which is also where save writes, so
            // saved values are read last.
            configPath = DirectoryResolver.getInstance().getUserDir().resolve(SettingsStore.configFileName);
            if (Log.logger != null) {
                Log.logger.info(strings[109] + configPath);
            }
            configFile = configPath.toFile();
            if (configFile.exists()) {
                this.fileFound = true;
                if (Log.logger != null) {
                    Log.logger.info(strings[94] + configPath);
                } else {
                    System.out.println(strings[55] + configPath);
                }
                ValueParser.read(configFile, properties);
            } else if (Log.logger != null) {
                Log.logger.warn(strings[24] + configPath);
            } else {
                System.out.println(strings[1] + configPath);
            }

            // Each block tests one key and reads the value under the index that save writes for
            // the same field. A value that fails to parse throws to the catch below and ends the
            // copying of all later keys.
            if (properties.containsKey(strings[27])) {
                searchStep = Double.parseDouble(properties.getString(strings[35]));
            }

            if (properties.containsKey(strings[16])) {
                searchThreshold = Double.parseDouble(properties.getString(strings[150]));
            }

            if (properties.containsKey(strings[6])) {
                fitRatio = Double.parseDouble(properties.getString(strings[79]));
            }

            if (properties.containsKey(strings[81])) {
                maxIterations = Integer.parseInt(properties.getString(strings[85]));
            }

            if (properties.containsKey(strings[152])) {
                convergenceEpsilon = Double.parseDouble(properties.getString(strings[59]));
            }

            if (properties.containsKey(strings[60])) {
                searchRadius = Double.parseDouble(properties.getString(strings[68]));
            }

            if (properties.containsKey(strings[126])) {
                cylRadiusMax = Double.parseDouble(properties.getString(strings[4]));
            }

            if (properties.containsKey(strings[14])) {
                cylRadiusMin = Double.parseDouble(properties.getString(strings[23]));
            }

            if (properties.containsKey(strings[104])) {
                sphereRadiusMax = Double.parseDouble(properties.getString(strings[0]));
            }

            if (properties.containsKey(strings[119])) {
                sphereRadiusMin = Double.parseDouble(properties.getString(strings[13]));
            }

            if (properties.containsKey(strings[42])) {
                sphereEnableRadiusConstraint = "".equals(properties.getString(strings[123]));
            }

            if (properties.containsKey(strings[74])) {
                cylEnableRadiusConstraint = "".equals(properties.getString(strings[69]));
            }

            if (properties.containsKey(strings[40])) {
                ratioSamples = Integer.parseInt(properties.getString(strings[154]));
            }

            if (properties.containsKey(strings[149])) {
                ratioToleranceDeltaRadius = Double.parseDouble(properties.getString(strings[111]));
            }

            if (properties.containsKey(strings[52])) {
                searchVolSize = Integer.parseInt(properties.getString(strings[70]));
            }

            if (properties.containsKey(strings[50])) {
                searchHalfThick = Integer.parseInt(properties.getString(strings[120]));
            }

            if (properties.containsKey(strings[57])) {
                ratioToleranceAxis = Double.parseDouble(properties.getString(strings[51]));
            }

            if (properties.containsKey(strings[127])) {
                precisionLowQuality = Double.parseDouble(properties.getString(strings[157]));
            }

            if (properties.containsKey(strings[48])) {
                precisionHighQuality = Double.parseDouble(properties.getString(strings[34]));
            }

            if (properties.containsKey(strings[41])) {
                acceptFitDist = Double.parseDouble(properties.getString(strings[36]));
            }

            if (properties.containsKey(strings[72])) {
                maxSamples = Integer.parseInt(properties.getString(strings[90]));
            }

            if (properties.containsKey(strings[18])) {
                radiusTolerance = Double.parseDouble(properties.getString(strings[117]));
            }

            if (properties.containsKey(strings[121])) {
                maxPoints = Integer.parseInt(properties.getString(strings[2]));
            }

            if (properties.containsKey(strings[95])) {
                maxSearchPoints = Integer.parseInt(properties.getString(strings[98]));
            }

            if (properties.containsKey(strings[15])) {
                planeEpsilon = Double.parseDouble(properties.getString(strings[142]));
            }

            if (properties.containsKey(strings[29])) {
                legacyCount = Integer.parseInt(properties.getString(strings[17]));
            }

            if (properties.containsKey(strings[130])) {
                // Parsed as a float and then widened, so the stored value has float precision:
                // "0.1" becomes 0.10000000149011612.
                textureScale = Float.parseFloat(properties.getString(strings[101]));
            }

            if (properties.containsKey(strings[110])) {
                sphereEpsilon = Double.parseDouble(properties.getString(strings[26]));
            }

            if (properties.containsKey(strings[97])) {
                precisionTolerance = Double.parseDouble(properties.getString(strings[21]));
            }

            if (properties.containsKey(strings[44])) {
                searchHalfThickDefault = Double.parseDouble(properties.getString(strings[139]));
            }

            if (properties.containsKey(strings[45])) {
                planeMaxCount = Integer.parseInt(properties.getString(strings[46]));
            }

            if (properties.containsKey(strings[131])) {
                // Short.parseShort throws for values outside -32768..32767, which ends loading
                // like any other parse error.
                sectionWidth = Short.parseShort(properties.getString(strings[62]));
            }

            if (properties.containsKey(strings[30])) {
                timeout = Integer.parseInt(properties.getString(strings[105]));
            }

            if (properties.containsKey(strings[136])) {
                cylinderRadiusStep = Double.parseDouble(properties.getString(strings[115]));
            }

            if (properties.containsKey(strings[114])) {
                cylinderSegments = Integer.parseInt(properties.getString(strings[128]));
            }

            if (properties.containsKey(strings[38])) {
                maxStepCount = Integer.parseInt(properties.getString(strings[140]));
            }

            if (properties.containsKey(strings[31])) {
                minSegments = Integer.parseInt(properties.getString(strings[67]));
            }

            if (properties.containsKey(strings[76])) {
                pitchTolerance = Double.parseDouble(properties.getString(strings[92]));
            }

            if (properties.containsKey(strings[156])) {
                angleTolerance = Double.parseDouble(properties.getString(strings[8]));
            }

            if (properties.containsKey(strings[147])) {
                maxBufferSize = Integer.parseInt(properties.getString(strings[158]));
            }

            if (properties.containsKey(strings[47])) {
                edgeFactor = Double.parseDouble(properties.getString(strings[124]));
            }

            if (properties.containsKey(strings[106])) {
                maxSplits = Integer.parseInt(properties.getString(strings[93]));
            }

            if (properties.containsKey(strings[64])) {
                spinRatio = Double.parseDouble(properties.getString(strings[153]));
            }

            if (properties.containsKey(strings[10])) {
                spinTolerance = Double.parseDouble(properties.getString(strings[82]));
            }

            if (properties.containsKey(strings[160])) {
                // The file holds degrees, converted here to radians; for example, 30 becomes
                // 0.5236.
                angleRadians = Double.parseDouble(properties.getString(strings[71])) * Math.PI / 180.0;
            }

            if (properties.containsKey(strings[73])) {
                epsilonSmall = Double.parseDouble(properties.getString(strings[145]));
            }

            if (properties.containsKey(strings[77])) {
                ratioStep = Double.parseDouble(properties.getString(strings[37]));
            }

            if (properties.containsKey(strings[39])) {
                // Degrees converted to radians, as for angleRadians; cosSmallAngle follows once
                // recomputeDerived runs.
                smallAngleRad = Double.parseDouble(properties.getString(strings[129])) * Math.PI / 180.0;
            }

            if (properties.containsKey(strings[144])) {
                minRatio = Double.parseDouble(properties.getString(strings[7]));
            }

            if (properties.containsKey(strings[99])) {
                tinyEpsilon = Double.parseDouble(properties.getString(strings[155]));
            }

            if (properties.containsKey(strings[107])) {
                smallTolerance = Double.parseDouble(properties.getString(strings[151]));
            }

            if (properties.containsKey(strings[86])) {
                sampleCount = Integer.parseInt(properties.getString(strings[84]));
            }

            if (properties.containsKey(strings[75])) {
                halfSampleCount = Integer.parseInt(properties.getString(strings[132]));
            }

            if (properties.containsKey(strings[65])) {
                ratioLimit = Double.parseDouble(properties.getString(strings[63]));
            }

            if (properties.containsKey(strings[88])) {
                offsetLimit = Double.parseDouble(properties.getString(strings[89]));
            }

            if (properties.containsKey(strings[159])) {
                // Degrees converted to radians; cosAngleDefault follows once recomputeDerived
                // runs.
                angleDefaultRad = Double.parseDouble(properties.getString(strings[116])) * Math.PI / 180.0;
            }

            if (properties.containsKey(strings[5])) {
                smallFactor = Double.parseDouble(properties.getString(strings[118]));
            }

            if (properties.containsKey(strings[49])) {
                blendFactor = Double.parseDouble(properties.getString(strings[66]));
            }

            if (properties.containsKey(strings[113])) {
                maxRatio = Double.parseDouble(properties.getString(strings[20]));
            }

            if (properties.containsKey(strings[134])) {
                maxRadius = Double.parseDouble(properties.getString(strings[61]));
            }

            if (properties.containsKey(strings[56])) {
                blendRatio = Double.parseDouble(properties.getString(strings[9]));
            }

            // Refreshes the squared and cosine companions, which only happens when every
            // recognised key parsed without an exception.
            recomputeDerived();
        } catch (Exception e) {
            String message = Messages.format(strings[91], new Object[0]) + configPath + strings[108] + 0 + strings[148] + null + "";
            String title = Messages.format(strings[11], new Object[0]);

            // With no App instance the frame stays null, and JOptionPane shows the dialog without
            // an owner window.
            JFrame frame = null;
            if (App.getInstance() != null) {
                frame = App.getInstance().getFrame();
            }

            JOptionPane.showMessageDialog(frame, message, title, JOptionPane.ERROR_MESSAGE);

            if (Log.logger != null) {
                Log.logger.error(
                        strings[53] + configPath + strings[58] + 0 + strings[112] + null + ""
                );
                Log.logger.error(Log.stackTrace(e));
            }
        }

        // Lists every key read from the files, even after a failure, so the log shows what the
        // files contained.
        if (Log.logger != null) {
            Log.logger.info(strings[80]);
            Log.logger.info(strings[54]);
            Object[] allValues;
            int length = (allValues = properties.keys()).length;

            for (int index = 0; index < length; ++index) {
                Object key = allValues[index];
                Log.logger.info(String.format(strings[137], key, properties.get(key)));
            }
        }
    }

    /**
     * Writes every persisted field to the user-directory file, one line per field made of the key,
     * the separator, a space and the value, replacing the file's contents. Angles are written in
     * degrees so that load converts them back, and the two constraint toggles are written as 1 or
     * 0. An IOException while opening or writing is logged, and the file may then hold only the
     * lines written before the failure.
     */
    public void save(App app) {
        Path configPath = DirectoryResolver.getInstance().getUserDir().resolve(SettingsStore.configFileName);
        try (FileWriter fileWriter = new FileWriter(configPath.toFile());
             PrintWriter printWriter = new PrintWriter(fileWriter)) {
            String eq = strings[138];
            printWriter.println(strings[35] + eq + " " + SettingsStore.searchStep);
            printWriter.println(strings[150] + eq + " " + SettingsStore.searchThreshold);
            printWriter.println(strings[79] + eq + " " + SettingsStore.fitRatio);
            printWriter.println(strings[85] + eq + " " + SettingsStore.maxIterations);
            printWriter.println(strings[59] + eq + " " + SettingsStore.convergenceEpsilon);
            printWriter.println(strings[68] + eq + " " + SettingsStore.searchRadius);
            printWriter.println(strings[4] + eq + " " + SettingsStore.cylRadiusMax);
            printWriter.println(strings[23] + eq + " " + SettingsStore.cylRadiusMin);
            printWriter.println(strings[0] + eq + " " + SettingsStore.sphereRadiusMax);
            printWriter.println(strings[13] + eq + " " + SettingsStore.sphereRadiusMin);
            printWriter.println(strings[123] + eq + " " + (SettingsStore.sphereEnableRadiusConstraint ? 1 : 0));
            printWriter.println(strings[69] + eq + " " + (SettingsStore.cylEnableRadiusConstraint ? 1 : 0));
            printWriter.println(strings[154] + eq + " " + SettingsStore.ratioSamples);
            printWriter.println(strings[111] + eq + " " + SettingsStore.ratioToleranceDeltaRadius);
            printWriter.println(strings[70] + eq + " " + SettingsStore.searchVolSize);
            printWriter.println(strings[120] + eq + " " + SettingsStore.searchHalfThick);
            printWriter.println(strings[51] + eq + " " + SettingsStore.ratioToleranceAxis);
            printWriter.println(strings[157] + eq + " " + SettingsStore.precisionLowQuality);
            printWriter.println(strings[34] + eq + " " + SettingsStore.precisionHighQuality);
            printWriter.println(strings[36] + eq + " " + SettingsStore.acceptFitDist);
            printWriter.println(strings[90] + eq + " " + SettingsStore.maxSamples);
            printWriter.println(strings[117] + eq + " " + SettingsStore.radiusTolerance);
            printWriter.println(strings[2] + eq + " " + SettingsStore.maxPoints);
            printWriter.println(strings[98] + eq + " " + SettingsStore.maxSearchPoints);
            printWriter.println(strings[142] + eq + " " + SettingsStore.planeEpsilon);
            printWriter.println(strings[17] + eq + " " + SettingsStore.legacyCount);
            printWriter.println(strings[101] + eq + " " + SettingsStore.textureScale);
            printWriter.println(strings[26] + eq + " " + SettingsStore.sphereEpsilon);
            printWriter.println(strings[21] + eq + " " + SettingsStore.precisionTolerance);
            printWriter.println(strings[139] + eq + " " + SettingsStore.searchHalfThickDefault);
            printWriter.println(strings[46] + eq + " " + SettingsStore.planeMaxCount);
            printWriter.println(strings[62] + eq + " " + SettingsStore.sectionWidth);
            printWriter.println(strings[105] + eq + " " + SettingsStore.timeout);
            printWriter.println(strings[115] + eq + " " + SettingsStore.cylinderRadiusStep);
            printWriter.println(strings[128] + eq + " " + SettingsStore.cylinderSegments);
            printWriter.println(strings[140] + eq + " " + SettingsStore.maxStepCount);
            printWriter.println(strings[67] + eq + " " + SettingsStore.minSegments);
            printWriter.println(strings[92] + eq + " " + SettingsStore.pitchTolerance);
            printWriter.println(strings[8] + eq + " " + SettingsStore.angleTolerance);
            printWriter.println(strings[158] + eq + " " + SettingsStore.maxBufferSize);
            printWriter.println(strings[124] + eq + " " + SettingsStore.edgeFactor);
            printWriter.println(strings[93] + eq + " " + SettingsStore.maxSplits);
            printWriter.println(strings[153] + eq + " " + SettingsStore.spinRatio);
            printWriter.println(strings[82] + eq + " " + SettingsStore.spinTolerance);
            // Converted back to degrees so the next load's degree-to-radian step round-trips:
            // 0.5236 rad is written as about 30.
            printWriter.println(strings[71] + eq + " " + SettingsStore.angleRadians * 180.0 / Math.PI);
            printWriter.println(strings[145] + eq + " " + SettingsStore.epsilonSmall);
            printWriter.println(strings[37] + eq + " " + SettingsStore.ratioStep);
            printWriter.println(strings[129] + eq + " " + SettingsStore.smallAngleRad * 180.0 / Math.PI);
            printWriter.println(strings[7] + eq + " " + SettingsStore.minRatio);
            printWriter.println(strings[155] + eq + " " + SettingsStore.tinyEpsilon);
            printWriter.println(strings[151] + eq + " " + SettingsStore.smallTolerance);
            printWriter.println(strings[84] + eq + " " + SettingsStore.sampleCount);
            printWriter.println(strings[132] + eq + " " + SettingsStore.halfSampleCount);
            printWriter.println(strings[63] + eq + " " + SettingsStore.ratioLimit);
            printWriter.println(strings[89] + eq + " " + SettingsStore.offsetLimit);
            printWriter.println(strings[116] + eq + " " + SettingsStore.angleDefaultRad * 180.0 / Math.PI);
            printWriter.println(strings[118] + eq + " " + SettingsStore.smallFactor);
            printWriter.println(strings[66] + eq + " " + SettingsStore.blendFactor);
            printWriter.println(strings[20] + eq + " " + SettingsStore.maxRatio);
            printWriter.println(strings[61] + eq + " " + SettingsStore.maxRadius);
            printWriter.println(strings[9] + eq + " " + SettingsStore.blendRatio);
            printWriter.close();
        } catch (IOException e) {
            Log.logger.error(strings[33] + Log.stackTrace(e));
        }

    }

    /**
     * Recomputes the fields that depend on others: two squares and four cosines. Call it after
     * assigning radiusTolerance, smallTolerance or any of the four source angles. For example,
     * smallTolerance 0.001 gives smallToleranceSq 1.0e-6, and angleRadians 0.5236 gives cosAngle
     * of about 0.866.
     */
    public static void recomputeDerived() {
        radiusToleranceSq = radiusTolerance * radiusTolerance;
        smallToleranceSq = smallTolerance * smallTolerance;
        cosAngleDefault = Math.cos(angleDefaultRad);
        cosAngle = Math.cos(angleRadians);
        cosSmallAngle = Math.cos(smallAngleRad);
        cosAngleStep = Math.cos(angleStepRad);
    }

    /**
     * Decides whether an editor may change a key. Keys that are neither settings nor bindings give
     * null, and the NAME binding is read-only. The cylinder or sphere radius bounds are enabled
     * only while their constraint toggle is on, so turning the toggle off disables both bounds.
     */
    @Override
    public EditState getAccess(LinkTarget key, Object currentValue) {
        SettingId settingId = key.unwrap(SettingId.class);
        if (settingId == null) {
            BindingKey linkType = key.unwrap(BindingKey.class);
            if (linkType == null) {
                return null;
            } else {
                return switch (linkType) {
                    case NAME -> EditState.READ_ONLY;
                    default -> null;
                };
            }
        } else {
            return switch (settingId) {
                case CYL_RADIUS_ALLOWED_MAX, CYL_RADIUS_ALLOWED_MIN ->
                    cylEnableRadiusConstraint ? EditState.ENABLED : EditState.DISABLED;
                case SPHERE_RADIUS_ALLOWED_MAX, SPHERE_RADIUS_ALLOWED_MIN ->
                    sphereEnableRadiusConstraint ? EditState.ENABLED : EditState.DISABLED;
                default ->
                    EditState.ENABLED;
            };
        }
    }

    @Override
    public Stream<LinkTarget> keys() {
        // Offers every SettingId value, although getValue and applyValue handle only some of them
        // and log the others as errors.
        return Stream.of(SettingId.values());
    }

    @Override
    public Object getValue(LinkTarget key) {
        // unwrap yields null for keys that are not settings, and those get null here.
        SettingId settingId = key.unwrap(SettingId.class);
        if (settingId == null) {
            return null;
        } else {
            // A descriptor without a value kind falls back to the generic scalar unit, which is
            // used for wrapping length-like values.
            ValueKind valueKind = key.getDescriptor().getValueKind();
            if (valueKind == null) {
                valueKind = ValueKind.SCALAR_GENERIC;
            }

            var valueType = valueKind.getUnit();
            // Length-like settings are wrapped in a Measure that carries the unit, while ratios
            // and toggles are returned as plain values. For each id, the field read here is the
            // same field applyValue writes for that id.
            return switch (settingId) {
                case RATIO_TOLERANCE_DELTA_RADIUS -> fitRatio;
                case SEARCH_VOL_SIZE -> searchRadius;
                case ACCEPT_FIT_DIST -> new Measure<>(valueType, radiusTolerance);
                case CYL_RADIUS_ALLOWED_MAX -> new Measure<>(valueType, cylRadiusMax);
                case CYL_RADIUS_ALLOWED_MIN -> new Measure<>(valueType, cylRadiusMin);
                case CYL_ENABLE_RADIUS_CONSTRAINT -> cylEnableRadiusConstraint;
                case SPHERE_RADIUS_ALLOWED_MAX -> new Measure<>(valueType, sphereRadiusMax);
                case SPHERE_RADIUS_ALLOWED_MIN -> new Measure<>(valueType, sphereRadiusMin);
                case SPHERE_ENABLE_RADIUS_CONSTRAINT -> sphereEnableRadiusConstraint;
                case RATIO_TOLERANCE_AXIS -> acceptFitDist;
                case SEARCH_HALF_THICK_DEFAULT -> new Measure<>(valueType, precisionTolerance);
                case PRECISION_LOW_QUALITY -> pitchTolerance;
                case PRECISION_HIGH_QUALITY -> angleTolerance;
                case PLANE_WITH_TEXTURE_HQ -> planeWithTextureHq;
                // An id without a case is logged as an error and yields null.
                default -> {
                    Log.logger.error(strings[146] + getClass().getSimpleName() + strings[87] + key + "");
                    yield null;
                }
            };
        }
    }

    @Override
    public boolean applyValue(LinkTarget key, Object value, boolean dueToUndo) {
        SettingId settingId = key.unwrap(SettingId.class);
        if (settingId == null) {
            Log.logger.error(key + strings[133]);
            return false;
        } else {
            ValueKind valueKind = key.getDescriptor().getValueKind();
            // Without a value kind the number is 0.0, which fails every positive-range check, so
            // numeric settings stay unchanged in that case.
            Double number = valueKind != null ? Measure.toNumber(value, valueKind.getUnit()).doubleValue() : 0.0;
            if (number == null) {
                Log.logger.error(strings[96] + getClass().getSimpleName() + strings[19] + key + "");
                return false;
            } else {
                switch (settingId) {
                    case RATIO_TOLERANCE_DELTA_RADIUS:
                        // Accepts only 0 < number < 1; for example, 1.5 is dropped and the method
                        // still returns true.
                        if (number > 0.0 && number < 1.0) {
                            fitRatio = number;
                            recomputeDerived();
                        }

                        return true;
                    case SEARCH_VOL_SIZE:
                        if (number > 0.0) {
                            searchRadius = number;
                            recomputeDerived();
                        }

                        return true;
                    case ACCEPT_FIT_DIST:
                        if (number > 0.0) {
                            radiusTolerance = number;
                            recomputeDerived();
                        }

                        return true;
                    case CYL_RADIUS_ALLOWED_MAX:
                        // The new maximum must exceed the current minimum, so with cylRadiusMin at
                        // 0.02, a maximum of 0.01 is ignored. Moving both bounds upward past the
                        // old maximum therefore needs the maximum set first.
                        if (number > 0.0 && number > cylRadiusMin) {
                            cylRadiusMax = number;
                            recomputeDerived();
                        }

                        return true;
                    case CYL_RADIUS_ALLOWED_MIN:
                        // The new minimum must stay below the current maximum, which keeps min <
                        // max after every accepted edit.
                        if (number > 0.0 && number < cylRadiusMax) {
                            cylRadiusMin = number;
                            recomputeDerived();
                        }

                        return true;
                    case CYL_ENABLE_RADIUS_CONSTRAINT:
                        // Toggles skip the numeric path and cast value directly, so value must be
                        // a Boolean.
                        cylEnableRadiusConstraint = (Boolean) value;
                        recomputeDerived();
                        // Re-publishes both cylinder bounds so their observers can re-read their
                        // enabled state from getAccess.
                        this.notifyValue(SettingId.CYL_RADIUS_ALLOWED_MAX, cylRadiusMax);
                        this.notifyValue(SettingId.CYL_RADIUS_ALLOWED_MIN, cylRadiusMin);
                        return true;
                    case SPHERE_RADIUS_ALLOWED_MAX:
                        if (number > 0.0 && number > sphereRadiusMin) {
                            sphereRadiusMax = number;
                            recomputeDerived();
                        }

                        return true;
                    case SPHERE_RADIUS_ALLOWED_MIN:
                        if (number > 0.0 && number < sphereRadiusMax) {
                            sphereRadiusMin = number;
                            recomputeDerived();
                        }

                        return true;
                    case SPHERE_ENABLE_RADIUS_CONSTRAINT:
                        sphereEnableRadiusConstraint = (Boolean) value;
                        recomputeDerived();
                        // Re-publishes both sphere bounds for the same reason as the cylinder
                        // toggle above.
                        this.notifyValue(SettingId.SPHERE_RADIUS_ALLOWED_MAX, sphereRadiusMax);
                        this.notifyValue(SettingId.SPHERE_RADIUS_ALLOWED_MIN, sphereRadiusMin);
                        return true;
                    case RATIO_TOLERANCE_AXIS:
                        if (number > 0.0) {
                            acceptFitDist = number;
                            recomputeDerived();
                        }

                        return true;
                    case SEARCH_HALF_THICK_DEFAULT:
                        if (number > 0.0) {
                            precisionTolerance = number;
                            recomputeDerived();
                        }

                        return true;
                    case PRECISION_LOW_QUALITY:
                        if (number > 0.0) {
                            pitchTolerance = number;
                            recomputeDerived();
                        }

                        return true;
                    case PRECISION_HIGH_QUALITY:
                        if (number > 0.0) {
                            angleTolerance = number;
                            recomputeDerived();
                        }

                        return true;
                    case PLANE_WITH_TEXTURE_HQ:
                        planeWithTextureHq = (Boolean) value;
                        recomputeDerived();
                        return true;
                    default:
                        break;
                }

                // Reached only for ids that have no case in the switch.
                Log.logger.error(strings[25] + getClass().getSimpleName() + strings[19] + key + "");
                return false;
            }
        }
    }

    /**
     * Registers the fixed ids 100001 to 100004, each mapped to one Helpers subclass; a later put
     * for the same id would replace the class.
     */
    public static void registerSections() {
        sectionTypes.put(100001, ProfileSection.class);
        sectionTypes.put(100002, PointSection.class);
        sectionTypes.put(100003, CylinderSection.class);
        sectionTypes.put(100004, SphereSection.class);
    }

    /**
     * Splits the text on newlines, finds the section id line and builds the matching parser. It
     * returns null when there is no id line, when the id is not a number or is zero, or when the
     * id is not registered.
     */
    public static Helpers parse(String text) {
        String[] lines = text.split("\n");
        int sectionId = findVersion(lines);
        return sectionId == 0 ? null : createSection(sectionId, lines);
    }

    /**
     * Returns the id from the first line whose first field, trimmed and upper-cased, equals the
     * marker key, and ignores any later matching lines. A non-numeric value is logged and gives 0,
     * which parse treats as no id.
     */
    private static int findVersion(String[] lines) {
        if (lines != null) {
            for (String line : lines) {
                String[] parts = line.split(strings[125]);
                if (parts[0].trim().toUpperCase().equals(strings[135])) {
                    int value = 0;

                    try {
                        value = Integer.parseInt(parts[1].trim());
                    } catch (NumberFormatException e) {
                        Log.logger.error(strings[43]);
                        Log.logger.error(Log.stackTrace(e));
                    }

                    return value;
                }
            }
        }

        return 0;
    }

    /**
     * Creates the parser through its no-argument constructor and hands it all the lines. If
     * construction fails, the exception is logged at debug level and null is returned. If
     * readLines throws an IllegalArgumentException, the parser that was already built is still
     * returned.
     */
    private static Helpers createSection(int sectionId, String[] fileLines) {
        Class<? extends Helpers> sectionClass = sectionTypes.get(sectionId);
        if (sectionClass != null) {
            Helpers parser = null;

            try {
                parser = sectionClass.getDeclaredConstructor().newInstance();
                parser.readLines(fileLines);
            } catch (NoSuchMethodException | SecurityException | InstantiationException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
                Log.logger.debug(Log.stackTrace(e));
            }

            return parser;
        } else {
            return null;
        }
    }

    /**
     * Listeners are kept per key in the shared registry, and notifyValue publishes to the
     * listeners registered for that key.
     */
    @Override
    public void addObserver(LinkTarget key, Observer listener) {
        this.observers.add(key, listener);
    }

    @Override
    public void removeObserver(LinkTarget key, Observer listener) {
        this.observers.remove(key, listener);
    }

    @Override
    public void notifyValue(LinkTarget key, Object value) {
        this.observers.publish(key, value);
    }

    /**
     * A process-wide value that this class stores but does not read elsewhere.
     */
    public static void setBaseDir(String baseDir) {
        SettingsStore.baseDir = baseDir;
    }

    public static String getBaseDir() {
        return SettingsStore.baseDir;
    }
}
