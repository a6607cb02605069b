package unnamed;

import annotation.Nullable;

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

public class TickCounter implements ItemFactory {
    private boolean settingsFound = false;
    private boolean changed = false;
    public static final String SETTINGS_FILE_NAME;
    public static final boolean DEBUG = false;
    public static final double DEG_TO_RAD = 0.017453292519943295;
    public static final double COS_ONE_DEGREE;
    public static double pointTolerance;
    public static double neighborhoodRatio;
    public static double ratioToleranceDeltaRadius;
    public static int minPoints;
    public static double minimizationTolerance;
    public static double searchVolSize;
    public static final double RANGE_FACTOR = 10.0;
    public static final double MIN_STEP = 0.02;
    public static double cylRadiusAllowedMax;
    public static double cylRadiusAllowedMin;
    public static boolean cylEnableRadiusConstraint;
    public static double sphereRadiusAllowedMax;
    public static double sphereRadiusAllowedMin;
    public static boolean sphereEnableRadiusConstraint;
    public static boolean planeWithTextureHq;
    public static int minNeighbors;
    public static int maxNeighbors;
    public static double outlierRatio;
    public static int sampleCount;
    public static int iterationCount;
    public static double growthFactor;
    public static double distanceFactor;
    public static double fitTolerance;
    public static double ratioToleranceAxis;
    public static int maxIterations;
    public static double acceptFitDist;
    public static int maxSamples;
    public static int minSamples;
    public static double stepSize;
    @Deprecated
    public static int retryCount;
    public static double coverageRatio;
    public static double acceptFitDistSquared;
    public static double minDistance;
    public static double searchHalfThickDefault;
    public static double overlapRatio;
    public static int gridSize;
    public static short minLevel;
    public static int maxPointCount;
    public static double sampleRatio;
    public static int minClusterSize;
    public static int maxTotalPoints;
    public static int threadCount;
    public static double precisionLowQuality;
    public static double CONVERGENCE_TOLERANCE;
    public static int bufferSize;
    public static double fillRatio;
    public static int maxRefinements;
    public static double normalAngle;
    public static double cosNormalAngle;
    public static double thicknessFactor;
    public static double edgeRatio;
    public static double maxAngle;
    public static double cosMaxAngle;
    public static double epsilon;
    public static float floatEpsilon;
    public static double relativeTolerance;
    public static double floatEpsilonDouble;
    public static double fineAngle;
    public static double cosFineAngle;
    public static double absoluteTolerance;
    public static double largeValue;
    public static double smallEpsilon;
    public static double minEdgeLength;
    public static double minEdgeLengthSquared;
    public static int maxSteps;
    public static int minSteps;
    public static double lowerRatio;
    public static double upperRatio;
    public static double cosTwoDegrees;
    private static double axisAngle;
    public static double cosAxisAngle;
    public static double marginRatio;
    public static double weightRatio;
    public static double scaleFactor;
    public static double maxScale;
    public static double blendRatio;
    protected final ObserverList observers = new ObserverList();
    @Nullable
    private static TickCounter instance;
    private static final Map<Integer, Class<? extends Flags>> typesById;
    private static int state;
    private static final String[] STRINGS;

    static {
        String[] strings = new String[161];
        int count = 0;
        String data = "";
        int length = data.length();
        int chunkLength = '\u001a';
        int pos = -1;
        int key = 34;
        boolean secondPart = false;
        setState(124);
        // Decodes the string table: each chunk is prefixed by its length and XOR-masked.
        while (true) {
            pos++;
            final char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 96;
                        break;
                    case 1:
                        mask = 69;
                        break;
                    case 2:
                        mask = 69;
                        break;
                    case 3:
                        mask = 39;
                        break;
                    case 4:
                        mask = 24;
                        break;
                    case 5:
                        mask = 89;
                        break;
                    default:
                        mask = 2;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos < length) {
                chunkLength = data.charAt(pos);
                continue;
            }
            if (secondPart) {
                break;
            }
            secondPart = true;
            data = "";
            length = data.length();
            chunkLength = '\u0002';
            pos = -1;
            key = 127;
        }
        STRINGS = strings;
        SETTINGS_FILE_NAME = TickCounter.STRINGS[55];
        COS_ONE_DEGREE = Math.cos(DEG_TO_RAD);
        TickCounter.pointTolerance = 0.005;
        TickCounter.neighborhoodRatio = 0.15;
        TickCounter.ratioToleranceDeltaRadius = 0.2;
        TickCounter.minPoints = 20;
        TickCounter.minimizationTolerance = 1.0E-4;
        TickCounter.searchVolSize = 1.0;
        TickCounter.cylRadiusAllowedMax = 2.0;
        TickCounter.cylRadiusAllowedMin = 0.02;
        TickCounter.cylEnableRadiusConstraint = true;
        TickCounter.sphereRadiusAllowedMax = 2.0;
        TickCounter.sphereRadiusAllowedMin = 0.02;
        TickCounter.sphereEnableRadiusConstraint = true;
        TickCounter.planeWithTextureHq = false;
        TickCounter.minNeighbors = 6;
        TickCounter.maxNeighbors = 10;
        TickCounter.outlierRatio = 0.2;
        TickCounter.sampleCount = 30;
        TickCounter.iterationCount = 30;
        TickCounter.growthFactor = 1.15;
        TickCounter.distanceFactor = 2.0;
        TickCounter.fitTolerance = 0.003;
        TickCounter.ratioToleranceAxis = 0.1;
        TickCounter.maxIterations = 500;
        TickCounter.acceptFitDist = 0.005;
        TickCounter.maxSamples = 5000;
        TickCounter.minSamples = 1000;
        TickCounter.stepSize = 0.01;
        TickCounter.retryCount = 5;
        TickCounter.coverageRatio = 0.2;
        acceptFitDistSquared = TickCounter.acceptFitDist * TickCounter.acceptFitDist;
        TickCounter.minDistance = 0.001;
        TickCounter.searchHalfThickDefault = 0.04;
        TickCounter.overlapRatio = 0.4;
        TickCounter.gridSize = 20;
        TickCounter.minLevel = 2;
        TickCounter.maxPointCount = 100000;
        TickCounter.sampleRatio = 0.1;
        TickCounter.minClusterSize = 3;
        TickCounter.maxTotalPoints = 10000000;
        TickCounter.threadCount = 2;
        TickCounter.precisionLowQuality = 0.005;
        TickCounter.CONVERGENCE_TOLERANCE = 0.001;
        TickCounter.bufferSize = 4096;
        TickCounter.fillRatio = 0.2;
        TickCounter.maxRefinements = 10;
        TickCounter.normalAngle = 0.17453292519943295;
        TickCounter.cosNormalAngle = Math.cos(TickCounter.normalAngle);
        TickCounter.thicknessFactor = 2.0;
        TickCounter.edgeRatio = 0.1;
        TickCounter.maxAngle = 0.5235987755982988;
        TickCounter.cosMaxAngle = Math.cos(TickCounter.maxAngle);
        TickCounter.epsilon = 1.0E-10;
        TickCounter.floatEpsilon = 1.0E-5f;
        TickCounter.relativeTolerance = 0.05;
        TickCounter.floatEpsilonDouble = TickCounter.floatEpsilon;
        TickCounter.fineAngle = 0.002617993877991494;
        TickCounter.cosFineAngle = Math.cos(TickCounter.fineAngle);
        TickCounter.absoluteTolerance = 0.001;
        TickCounter.largeValue = 1.0E10;
        TickCounter.smallEpsilon = 1.0E-6;
        TickCounter.minEdgeLength = 0.001;
        TickCounter.minEdgeLengthSquared = TickCounter.minEdgeLength * TickCounter.minEdgeLength;
        TickCounter.maxSteps = 100;
        TickCounter.minSteps = 50;
        TickCounter.lowerRatio = 0.15;
        TickCounter.upperRatio = 0.3;
        TickCounter.cosTwoDegrees = Math.cos(0.03490658503988659);
        TickCounter.axisAngle = 0.08726646259971647;
        TickCounter.cosAxisAngle = Math.cos(TickCounter.axisAngle);
        TickCounter.marginRatio = 0.01;
        TickCounter.weightRatio = 0.2;
        TickCounter.scaleFactor = 2.5;
        TickCounter.maxScale = 10.0;
        TickCounter.blendRatio = 0.2;
        typesById = new HashMap<Integer, Class<? extends Flags>>();
        registerTypes();
    }

    @Override
    public String getGroupName() {
        return TickCounter.STRINGS[133];
    }

    @Nullable
    public static TickCounter getInstance() {
        return TickCounter.instance;
    }

    public TickCounter() {
        synchronized (TickCounter.class) {
            if (TickCounter.instance != null) {
                throw new IllegalStateException(TickCounter.STRINGS[118]);
            }
            TickCounter.instance = this;
        }
    }

    public void loadSettings() {
        final String errorText = null;
        final int errorLine = 0;
        final PropertyMap propertyMap = new PropertyMap();
        Path path = AppEnvironment.getInstance().getInstallDir().resolve(TickCounter.STRINGS[55]);
        try {
            this.settingsFound = false;
            File file = path.toFile();
            if (file.exists()) {
                this.settingsFound = true;
                if (Log.logger != null) {
                    Log.logger.info(TickCounter.STRINGS[114] + path);
                } else {
                    System.out.println(TickCounter.STRINGS[74] + path);
                }
                NumberParser.parseFile(file, propertyMap);
            } else if (Log.logger != null) {
                Log.logger.error(TickCounter.STRINGS[90] + path);
            } else {
                System.out.println(TickCounter.STRINGS[45] + path);
            }

            final Folder folder = AppContext2.getInstance().getCurrentFolder();
            path = folder.getParentPath().resolve(Paths.get(folder.getName(), TickCounter.STRINGS[55]));
            Log.logger.info(TickCounter.STRINGS[99] + path);
            file = path.toFile();
            if (file.exists()) {
                this.settingsFound = true;
                if (Log.logger != null) {
                    Log.logger.info(TickCounter.STRINGS[64] + path);
                } else {
                    System.out.println(TickCounter.STRINGS[57] + path);
                }
                NumberParser.parseFile(file, propertyMap);
            } else if (Log.logger != null) {
                Log.logger.warn(TickCounter.STRINGS[32] + path);
            } else {
                System.out.println(TickCounter.STRINGS[50] + path);
            }

            path = AppEnvironment.getInstance().getUserDir().resolve(TickCounter.STRINGS[55]);
            Log.logger.info(TickCounter.STRINGS[60] + path);
            file = path.toFile();
            if (file.exists()) {
                this.settingsFound = true;
                if (Log.logger != null) {
                    Log.logger.info(TickCounter.STRINGS[68] + path);
                } else {
                    System.out.println(TickCounter.STRINGS[155] + path);
                }
                NumberParser.parseFile(file, propertyMap);
            } else if (Log.logger != null) {
                Log.logger.warn(TickCounter.STRINGS[56] + path);
            } else {
                System.out.println(TickCounter.STRINGS[78] + path);
            }

            if (propertyMap.containsKey(TickCounter.STRINGS[58])) {
                TickCounter.pointTolerance = Double.parseDouble(propertyMap.getString(TickCounter.STRINGS[58]));
            }
            if (propertyMap.containsKey(TickCounter.STRINGS[111])) {
                TickCounter.neighborhoodRatio = Double.parseDouble(propertyMap.getString(TickCounter.STRINGS[111]));
            }
            if (propertyMap.containsKey(TickCounter.STRINGS[51])) {
                TickCounter.ratioToleranceDeltaRadius = Double.parseDouble(propertyMap.getString(TickCounter.STRINGS[51]));
            }
            if (propertyMap.containsKey(TickCounter.STRINGS[109])) {
                TickCounter.minPoints = Integer.parseInt(propertyMap.getString(TickCounter.STRINGS[109]));
            }
            if (propertyMap.containsKey(TickCounter.STRINGS[115])) {
                TickCounter.minimizationTolerance = Double.parseDouble(propertyMap.getString(TickCounter.STRINGS[115]));
            }
            if (propertyMap.containsKey(TickCounter.STRINGS[125])) {
                TickCounter.searchVolSize = Double.parseDouble(propertyMap.getString(TickCounter.STRINGS[125]));
            }
            if (propertyMap.containsKey(TickCounter.STRINGS[100])) {
                TickCounter.cylRadiusAllowedMax = Double.parseDouble(propertyMap.getString(TickCounter.STRINGS[100]));
            }
            if (propertyMap.containsKey(TickCounter.STRINGS[98])) {
                TickCounter.cylRadiusAllowedMin = Double.parseDouble(propertyMap.getString(TickCounter.STRINGS[98]));
            }
            if (propertyMap.containsKey(TickCounter.STRINGS[2])) {
                TickCounter.sphereRadiusAllowedMax = Double.parseDouble(propertyMap.getString(TickCounter.STRINGS[2]));
            }
            if (propertyMap.containsKey(TickCounter.STRINGS[149])) {
                TickCounter.sphereRadiusAllowedMin = Double.parseDouble(propertyMap.getString(TickCounter.STRINGS[149]));
            }
            if (propertyMap.containsKey(TickCounter.STRINGS[22])) {
                TickCounter.sphereEnableRadiusConstraint = "".equals(propertyMap.getString(TickCounter.STRINGS[22]));
            }
            if (propertyMap.containsKey(TickCounter.STRINGS[34])) {
                TickCounter.cylEnableRadiusConstraint = "".equals(propertyMap.getString(TickCounter.STRINGS[34]));
            }
            if (propertyMap.containsKey(TickCounter.STRINGS[122])) {
                TickCounter.minNeighbors = Integer.parseInt(propertyMap.getString(TickCounter.STRINGS[122]));
            }
            if (propertyMap.containsKey(TickCounter.STRINGS[87])) {
                TickCounter.outlierRatio = Double.parseDouble(propertyMap.getString(TickCounter.STRINGS[87]));
            }
            if (propertyMap.containsKey(TickCounter.STRINGS[137])) {
                TickCounter.sampleCount = Integer.parseInt(propertyMap.getString(TickCounter.STRINGS[137]));
            }
            if (propertyMap.containsKey(TickCounter.STRINGS[53])) {
                TickCounter.iterationCount = Integer.parseInt(propertyMap.getString(TickCounter.STRINGS[53]));
            }
            if (propertyMap.containsKey(TickCounter.STRINGS[63])) {
                TickCounter.growthFactor = Double.parseDouble(propertyMap.getString(TickCounter.STRINGS[63]));
            }
            if (propertyMap.containsKey(TickCounter.STRINGS[151])) {
                TickCounter.distanceFactor = Double.parseDouble(propertyMap.getString(TickCounter.STRINGS[151]));
            }
            if (propertyMap.containsKey(TickCounter.STRINGS[0])) {
                TickCounter.fitTolerance = Double.parseDouble(propertyMap.getString(TickCounter.STRINGS[0]));
            }
            if (propertyMap.containsKey(TickCounter.STRINGS[129])) {
                TickCounter.ratioToleranceAxis = Double.parseDouble(propertyMap.getString(TickCounter.STRINGS[129]));
            }
            if (propertyMap.containsKey(TickCounter.STRINGS[67])) {
                TickCounter.maxIterations = Integer.parseInt(propertyMap.getString(TickCounter.STRINGS[67]));
            }
            if (propertyMap.containsKey(TickCounter.STRINGS[24])) {
                TickCounter.acceptFitDist = Double.parseDouble(propertyMap.getString(TickCounter.STRINGS[24]));
            }
            if (propertyMap.containsKey(TickCounter.STRINGS[83])) {
                TickCounter.maxSamples = Integer.parseInt(propertyMap.getString(TickCounter.STRINGS[83]));
            }
            if (propertyMap.containsKey(TickCounter.STRINGS[138])) {
                TickCounter.minSamples = Integer.parseInt(propertyMap.getString(TickCounter.STRINGS[138]));
            }
            if (propertyMap.containsKey(TickCounter.STRINGS[30])) {
                TickCounter.stepSize = Double.parseDouble(propertyMap.getString(TickCounter.STRINGS[30]));
            }
            if (propertyMap.containsKey(TickCounter.STRINGS[44])) {
                TickCounter.retryCount = Integer.parseInt(propertyMap.getString(TickCounter.STRINGS[44]));
            }
            if (propertyMap.containsKey(TickCounter.STRINGS[25])) {
                TickCounter.coverageRatio = Float.parseFloat(propertyMap.getString(TickCounter.STRINGS[25]));
            }
            if (propertyMap.containsKey(TickCounter.STRINGS[61])) {
                TickCounter.minDistance = Double.parseDouble(propertyMap.getString(TickCounter.STRINGS[61]));
            }
            if (propertyMap.containsKey(TickCounter.STRINGS[40])) {
                TickCounter.searchHalfThickDefault = Double.parseDouble(propertyMap.getString(TickCounter.STRINGS[40]));
            }
            if (propertyMap.containsKey(TickCounter.STRINGS[148])) {
                TickCounter.overlapRatio = Double.parseDouble(propertyMap.getString(TickCounter.STRINGS[148]));
            }
            if (propertyMap.containsKey(TickCounter.STRINGS[29])) {
                TickCounter.gridSize = Integer.parseInt(propertyMap.getString(TickCounter.STRINGS[29]));
            }
            if (propertyMap.containsKey(TickCounter.STRINGS[38])) {
                TickCounter.minLevel = Short.parseShort(propertyMap.getString(TickCounter.STRINGS[38]));
            }
            if (propertyMap.containsKey(TickCounter.STRINGS[72])) {
                TickCounter.maxPointCount = Integer.parseInt(propertyMap.getString(TickCounter.STRINGS[72]));
            }
            if (propertyMap.containsKey(TickCounter.STRINGS[42])) {
                TickCounter.sampleRatio = Double.parseDouble(propertyMap.getString(TickCounter.STRINGS[42]));
            }
            if (propertyMap.containsKey(TickCounter.STRINGS[80])) {
                TickCounter.minClusterSize = Integer.parseInt(propertyMap.getString(TickCounter.STRINGS[80]));
            }
            if (propertyMap.containsKey(TickCounter.STRINGS[11])) {
                TickCounter.maxTotalPoints = Integer.parseInt(propertyMap.getString(TickCounter.STRINGS[11]));
            }
            if (propertyMap.containsKey(TickCounter.STRINGS[123])) {
                TickCounter.threadCount = Integer.parseInt(propertyMap.getString(TickCounter.STRINGS[123]));
            }
            if (propertyMap.containsKey(TickCounter.STRINGS[86])) {
                TickCounter.precisionLowQuality = Double.parseDouble(propertyMap.getString(TickCounter.STRINGS[86]));
            }
            if (propertyMap.containsKey(TickCounter.STRINGS[88])) {
                TickCounter.CONVERGENCE_TOLERANCE = Double.parseDouble(propertyMap.getString(TickCounter.STRINGS[88]));
            }
            if (propertyMap.containsKey(TickCounter.STRINGS[12])) {
                TickCounter.bufferSize = Integer.parseInt(propertyMap.getString(TickCounter.STRINGS[12]));
            }
            if (propertyMap.containsKey(TickCounter.STRINGS[121])) {
                TickCounter.fillRatio = Double.parseDouble(propertyMap.getString(TickCounter.STRINGS[121]));
            }
            if (propertyMap.containsKey(TickCounter.STRINGS[116])) {
                TickCounter.maxRefinements = Integer.parseInt(propertyMap.getString(TickCounter.STRINGS[116]));
            }
            if (propertyMap.containsKey(TickCounter.STRINGS[46])) {
                TickCounter.thicknessFactor = Double.parseDouble(propertyMap.getString(TickCounter.STRINGS[46]));
            }
            if (propertyMap.containsKey(TickCounter.STRINGS[47])) {
                TickCounter.edgeRatio = Double.parseDouble(propertyMap.getString(TickCounter.STRINGS[47]));
            }
            // Angles are stored in degrees and kept in radians.
            if (propertyMap.containsKey(TickCounter.STRINGS[14])) {
                TickCounter.maxAngle = Double.parseDouble(propertyMap.getString(TickCounter.STRINGS[14])) * Math.PI / 180.0;
            }
            if (propertyMap.containsKey(TickCounter.STRINGS[85])) {
                TickCounter.epsilon = Double.parseDouble(propertyMap.getString(TickCounter.STRINGS[85]));
            }
            if (propertyMap.containsKey(TickCounter.STRINGS[156])) {
                TickCounter.relativeTolerance = Double.parseDouble(propertyMap.getString(TickCounter.STRINGS[156]));
            }
            if (propertyMap.containsKey(TickCounter.STRINGS[117])) {
                TickCounter.fineAngle = Double.parseDouble(propertyMap.getString(TickCounter.STRINGS[117])) * Math.PI / 180.0;
            }
            if (propertyMap.containsKey(TickCounter.STRINGS[13])) {
                TickCounter.absoluteTolerance = Double.parseDouble(propertyMap.getString(TickCounter.STRINGS[13]));
            }
            if (propertyMap.containsKey(TickCounter.STRINGS[65])) {
                TickCounter.smallEpsilon = Double.parseDouble(propertyMap.getString(TickCounter.STRINGS[65]));
            }
            if (propertyMap.containsKey(TickCounter.STRINGS[106])) {
                TickCounter.minEdgeLength = Double.parseDouble(propertyMap.getString(TickCounter.STRINGS[106]));
            }
            if (propertyMap.containsKey(TickCounter.STRINGS[112])) {
                TickCounter.maxSteps = Integer.parseInt(propertyMap.getString(TickCounter.STRINGS[112]));
            }
            if (propertyMap.containsKey(TickCounter.STRINGS[139])) {
                TickCounter.minSteps = Integer.parseInt(propertyMap.getString(TickCounter.STRINGS[139]));
            }
            if (propertyMap.containsKey(TickCounter.STRINGS[89])) {
                TickCounter.lowerRatio = Double.parseDouble(propertyMap.getString(TickCounter.STRINGS[89]));
            }
            if (propertyMap.containsKey(TickCounter.STRINGS[15])) {
                TickCounter.upperRatio = Double.parseDouble(propertyMap.getString(TickCounter.STRINGS[15]));
            }
            if (propertyMap.containsKey(TickCounter.STRINGS[150])) {
                TickCounter.axisAngle = Double.parseDouble(propertyMap.getString(TickCounter.STRINGS[150])) * Math.PI / 180.0;
            }
            if (propertyMap.containsKey(TickCounter.STRINGS[135])) {
                TickCounter.marginRatio = Double.parseDouble(propertyMap.getString(TickCounter.STRINGS[135]));
            }
            if (propertyMap.containsKey(TickCounter.STRINGS[126])) {
                TickCounter.weightRatio = Double.parseDouble(propertyMap.getString(TickCounter.STRINGS[126]));
            }
            if (propertyMap.containsKey(TickCounter.STRINGS[69])) {
                TickCounter.scaleFactor = Double.parseDouble(propertyMap.getString(TickCounter.STRINGS[69]));
            }
            if (propertyMap.containsKey(TickCounter.STRINGS[39])) {
                TickCounter.maxScale = Double.parseDouble(propertyMap.getString(TickCounter.STRINGS[39]));
            }
            if (propertyMap.containsKey(TickCounter.STRINGS[140])) {
                TickCounter.blendRatio = Double.parseDouble(propertyMap.getString(TickCounter.STRINGS[140]));
            }
            updateDerivedValues();
        }
        catch (Exception exception) {
            final String message = Messages.format(TickCounter.STRINGS[16], new Object[0]) + path + TickCounter.STRINGS[75] + errorLine + TickCounter.STRINGS[142] + errorText + "";
            final String title = Messages.format(TickCounter.STRINGS[104], new Object[0]);
            JFrame frame = null;
            if (Application.getInstance() != null) {
                frame = Application.getInstance().getFrame();
            }
            JOptionPane.showMessageDialog(frame, message, title, JOptionPane.ERROR_MESSAGE);
            if (Log.logger != null) {
                Log.logger.error(TickCounter.STRINGS[105] + path + TickCounter.STRINGS[62] + errorLine + TickCounter.STRINGS[94] + errorText + "");
                Log.logger.error(Log.stackTraceOf(exception));
            }
        }
        Log.logger.info(TickCounter.STRINGS[26]);
        Log.logger.info(TickCounter.STRINGS[128]);
        for (final Object next : propertyMap.keys()) {
            Log.logger.info(String.format(TickCounter.STRINGS[101], next, propertyMap.getValue(next)));
        }
    }

    public void saveSettings(final Application application) {
        final Path resolve = AppEnvironment.getInstance().getUserDir().resolve(TickCounter.STRINGS[23]);
        try (final FileWriter fileWriter = new FileWriter(resolve.toFile());
             final PrintWriter printWriter = new PrintWriter(fileWriter)) {
            final String s = TickCounter.STRINGS[152];
            printWriter.println(TickCounter.STRINGS[154] + s + " " + TickCounter.pointTolerance);
            printWriter.println(TickCounter.STRINGS[97] + s + " " + TickCounter.neighborhoodRatio);
            printWriter.println(TickCounter.STRINGS[8] + s + " " + TickCounter.ratioToleranceDeltaRadius);
            printWriter.println(TickCounter.STRINGS[7] + s + " " + TickCounter.minPoints);
            printWriter.println(TickCounter.STRINGS[102] + s + " " + TickCounter.minimizationTolerance);
            printWriter.println(TickCounter.STRINGS[113] + s + " " + TickCounter.searchVolSize);
            printWriter.println(TickCounter.STRINGS[92] + s + " " + TickCounter.cylRadiusAllowedMax);
            printWriter.println(TickCounter.STRINGS[73] + s + " " + TickCounter.cylRadiusAllowedMin);
            printWriter.println(TickCounter.STRINGS[52] + s + " " + TickCounter.sphereRadiusAllowedMax);
            printWriter.println(TickCounter.STRINGS[143] + s + " " + TickCounter.sphereRadiusAllowedMin);
            printWriter.println(TickCounter.STRINGS[18] + s + " " + (TickCounter.sphereEnableRadiusConstraint ? 1 : 0));
            printWriter.println(TickCounter.STRINGS[66] + s + " " + (TickCounter.cylEnableRadiusConstraint ? 1 : 0));
            printWriter.println(TickCounter.STRINGS[59] + s + " " + TickCounter.minNeighbors);
            printWriter.println(TickCounter.STRINGS[119] + s + " " + TickCounter.outlierRatio);
            printWriter.println(TickCounter.STRINGS[5] + s + " " + TickCounter.sampleCount);
            printWriter.println(TickCounter.STRINGS[79] + s + " " + TickCounter.iterationCount);
            printWriter.println(TickCounter.STRINGS[49] + s + " " + TickCounter.growthFactor);
            printWriter.println(TickCounter.STRINGS[127] + s + " " + TickCounter.distanceFactor);
            printWriter.println(TickCounter.STRINGS[4] + s + " " + TickCounter.fitTolerance);
            printWriter.println(TickCounter.STRINGS[41] + s + " " + TickCounter.ratioToleranceAxis);
            printWriter.println(TickCounter.STRINGS[6] + s + " " + TickCounter.maxIterations);
            printWriter.println(TickCounter.STRINGS[93] + s + " " + TickCounter.acceptFitDist);
            printWriter.println(TickCounter.STRINGS[84] + s + " " + TickCounter.maxSamples);
            printWriter.println(TickCounter.STRINGS[9] + s + " " + TickCounter.minSamples);
            printWriter.println(TickCounter.STRINGS[146] + s + " " + TickCounter.stepSize);
            printWriter.println(TickCounter.STRINGS[107] + s + " " + TickCounter.retryCount);
            printWriter.println(TickCounter.STRINGS[120] + s + " " + TickCounter.coverageRatio);
            printWriter.println(TickCounter.STRINGS[131] + s + " " + TickCounter.minDistance);
            printWriter.println(TickCounter.STRINGS[130] + s + " " + TickCounter.searchHalfThickDefault);
            printWriter.println(TickCounter.STRINGS[35] + s + " " + TickCounter.overlapRatio);
            printWriter.println(TickCounter.STRINGS[20] + s + " " + TickCounter.gridSize);
            printWriter.println(TickCounter.STRINGS[28] + s + " " + TickCounter.minLevel);
            printWriter.println(TickCounter.STRINGS[132] + s + " " + TickCounter.maxPointCount);
            printWriter.println(TickCounter.STRINGS[27] + s + " " + TickCounter.sampleRatio);
            printWriter.println(TickCounter.STRINGS[43] + s + " " + TickCounter.minClusterSize);
            printWriter.println(TickCounter.STRINGS[141] + s + " " + TickCounter.maxTotalPoints);
            printWriter.println(TickCounter.STRINGS[144] + s + " " + TickCounter.threadCount);
            printWriter.println(TickCounter.STRINGS[70] + s + " " + TickCounter.precisionLowQuality);
            printWriter.println(TickCounter.STRINGS[81] + s + " " + TickCounter.CONVERGENCE_TOLERANCE);
            printWriter.println(TickCounter.STRINGS[136] + s + " " + TickCounter.bufferSize);
            printWriter.println(TickCounter.STRINGS[76] + s + " " + TickCounter.fillRatio);
            printWriter.println(TickCounter.STRINGS[145] + s + " " + TickCounter.maxRefinements);
            printWriter.println(TickCounter.STRINGS[17] + s + " " + TickCounter.thicknessFactor);
            printWriter.println(TickCounter.STRINGS[37] + s + " " + TickCounter.edgeRatio);
            printWriter.println(TickCounter.STRINGS[10] + s + " " + TickCounter.maxAngle * 180.0 / Math.PI);
            printWriter.println(TickCounter.STRINGS[71] + s + " " + TickCounter.epsilon);
            printWriter.println(TickCounter.STRINGS[134] + s + " " + TickCounter.relativeTolerance);
            printWriter.println(TickCounter.STRINGS[153] + s + " " + TickCounter.fineAngle * 180.0 / Math.PI);
            printWriter.println(TickCounter.STRINGS[19] + s + " " + TickCounter.absoluteTolerance);
            printWriter.println(TickCounter.STRINGS[77] + s + " " + TickCounter.smallEpsilon);
            printWriter.println(TickCounter.STRINGS[91] + s + " " + TickCounter.minEdgeLength);
            printWriter.println(TickCounter.STRINGS[54] + s + " " + TickCounter.maxSteps);
            printWriter.println(TickCounter.STRINGS[31] + s + " " + TickCounter.minSteps);
            printWriter.println(TickCounter.STRINGS[147] + s + " " + TickCounter.lowerRatio);
            printWriter.println(TickCounter.STRINGS[21] + s + " " + TickCounter.upperRatio);
            printWriter.println(TickCounter.STRINGS[48] + s + " " + TickCounter.axisAngle * 180.0 / Math.PI);
            printWriter.println(TickCounter.STRINGS[103] + s + " " + TickCounter.marginRatio);
            printWriter.println(TickCounter.STRINGS[160] + s + " " + TickCounter.weightRatio);
            printWriter.println(TickCounter.STRINGS[82] + s + " " + TickCounter.scaleFactor);
            printWriter.println(TickCounter.STRINGS[96] + s + " " + TickCounter.maxScale);
            printWriter.println(TickCounter.STRINGS[108] + s + " " + TickCounter.blendRatio);
            printWriter.close();
        }
        catch (IOException ex) {
            Log.logger.error(TickCounter.STRINGS[3] + Log.stackTraceOf(ex));
        }
    }

    public static void updateDerivedValues() {
        acceptFitDistSquared = TickCounter.acceptFitDist * TickCounter.acceptFitDist;
        TickCounter.minEdgeLengthSquared = TickCounter.minEdgeLength * TickCounter.minEdgeLength;
        TickCounter.cosAxisAngle = Math.cos(TickCounter.axisAngle);
        TickCounter.cosMaxAngle = Math.cos(TickCounter.maxAngle);
        TickCounter.cosFineAngle = Math.cos(TickCounter.fineAngle);
        TickCounter.cosNormalAngle = Math.cos(TickCounter.normalAngle);
    }

    @Override
    public EditAccess getEditAccess(final Column column, final Object o) {
        final SettingKey d = column.getKey(SettingKey.class);
        if (d == null) {
            final ScanColumns v = column.getKey(ScanColumns.class);
            if (v == null) {
                return null;
            }
            switch (v) {
                case NAME: {
                    return EditAccess.READ_ONLY;
                }
                default: {
                    return null;
                }
            }
        }
        switch (d) {
            case CYL_RADIUS_ALLOWED_MAX:
            case CYL_RADIUS_ALLOWED_MIN: {
                if (TickCounter.cylEnableRadiusConstraint) {
                    return EditAccess.ENABLED;
                }
                return EditAccess.DISABLED;
            }
            case SPHERE_RADIUS_ALLOWED_MAX:
            case SPHERE_RADIUS_ALLOWED_MIN: {
                if (TickCounter.sphereEnableRadiusConstraint) {
                    return EditAccess.ENABLED;
                }
                return EditAccess.DISABLED;
            }
            default: {
                return EditAccess.ENABLED;
            }
        }
    }

    @Override
    public Stream<Column> getColumns() {
        return Stream.of(SettingKey.values());
    }

    @Override
    public Object getValue(final Column column) {
        final SettingKey d = column.getKey(SettingKey.class);
        if (d == null) {
            return null;
        }
        ValueKind jb = column.getDescriptor().getValueKind();
        if (jb == null) {
            jb = ValueKind.SCALAR_GENERIC;
        }
        final ValueType valueType = jb.getValueType();
        switch (d) {
            case RATIO_TOLERANCE_DELTA_RADIUS: {
                return TickCounter.ratioToleranceDeltaRadius;
            }
            case SEARCH_VOL_SIZE: {
                return TickCounter.searchVolSize;
            }
            case ACCEPT_FIT_DIST: {
                return new UnitConverter<>(valueType, TickCounter.acceptFitDist);
            }
            case CYL_RADIUS_ALLOWED_MAX: {
                return new UnitConverter<>(valueType, TickCounter.cylRadiusAllowedMax);
            }
            case CYL_RADIUS_ALLOWED_MIN: {
                return new UnitConverter<>(valueType, TickCounter.cylRadiusAllowedMin);
            }
            case CYL_ENABLE_RADIUS_CONSTRAINT: {
                return TickCounter.cylEnableRadiusConstraint;
            }
            case SPHERE_RADIUS_ALLOWED_MAX: {
                return new UnitConverter<>(valueType, TickCounter.sphereRadiusAllowedMax);
            }
            case SPHERE_RADIUS_ALLOWED_MIN: {
                return new UnitConverter<>(valueType, TickCounter.sphereRadiusAllowedMin);
            }
            case SPHERE_ENABLE_RADIUS_CONSTRAINT: {
                return TickCounter.sphereEnableRadiusConstraint;
            }
            case RATIO_TOLERANCE_AXIS: {
                return TickCounter.ratioToleranceAxis;
            }
            case SEARCH_HALF_THICK_DEFAULT: {
                return new UnitConverter<>(valueType, TickCounter.searchHalfThickDefault);
            }
            case PRECISION_LOW_QUALITY: {
                return TickCounter.precisionLowQuality;
            }
            case PRECISION_HIGH_QUALITY: {
                return TickCounter.CONVERGENCE_TOLERANCE;
            }
            case PLANE_WITH_TEXTURE_HQ: {
                return TickCounter.planeWithTextureHq;
            }
            default: {
                Log.logger.error(TickCounter.STRINGS[124] + this.getClass().getSimpleName() + TickCounter.STRINGS[110] + column + "");
                return null;
            }
        }
    }

    @Override
    public boolean setValue(final Column column, final Object o, boolean b) {
        final SettingKey d = column.getKey(SettingKey.class);
        if (d == null) {
            Log.logger.error(column + TickCounter.STRINGS[36]);
            return false;
        }
        final ValueKind jb = column.getDescriptor().getValueKind();
        final double converted = jb != null ? UnitConverter.toNumber(o, jb.getValueType()).doubleValue() : 0.0;
        final Double n = converted;
        if (n == null) {
            Log.logger.error(TickCounter.STRINGS[157] + this.getClass().getSimpleName() + TickCounter.STRINGS[95] + column + "");
            return false;
        }
        switch (d) {
            case RATIO_TOLERANCE_DELTA_RADIUS: {
                if (n > 0.0 && n < 1.0) {
                    TickCounter.ratioToleranceDeltaRadius = n;
                    updateDerivedValues();
                }
                return true;
            }
            case SEARCH_VOL_SIZE: {
                if (n > 0.0) {
                    TickCounter.searchVolSize = n;
                    updateDerivedValues();
                }
                return true;
            }
            case ACCEPT_FIT_DIST: {
                if (n > 0.0) {
                    TickCounter.acceptFitDist = n;
                    updateDerivedValues();
                }
                return true;
            }
            case CYL_RADIUS_ALLOWED_MAX: {
                if (n > 0.0 && n > TickCounter.cylRadiusAllowedMin) {
                    TickCounter.cylRadiusAllowedMax = n;
                    updateDerivedValues();
                }
                return true;
            }
            case CYL_RADIUS_ALLOWED_MIN: {
                if (n > 0.0 && n < TickCounter.cylRadiusAllowedMax) {
                    TickCounter.cylRadiusAllowedMin = n;
                    updateDerivedValues();
                }
                return true;
            }
            case CYL_ENABLE_RADIUS_CONSTRAINT: {
                TickCounter.cylEnableRadiusConstraint = (Boolean) o;
                updateDerivedValues();
                // Lets observers refresh the dependent radius limits.
                this.fireValueChanged(SettingKey.CYL_RADIUS_ALLOWED_MAX, Double.valueOf(TickCounter.cylRadiusAllowedMax));
                this.fireValueChanged(SettingKey.CYL_RADIUS_ALLOWED_MIN, Double.valueOf(TickCounter.cylRadiusAllowedMin));
                return true;
            }
            case SPHERE_RADIUS_ALLOWED_MAX: {
                if (n > 0.0 && n > TickCounter.sphereRadiusAllowedMin) {
                    TickCounter.sphereRadiusAllowedMax = n;
                    updateDerivedValues();
                }
                return true;
            }
            case SPHERE_RADIUS_ALLOWED_MIN: {
                if (n > 0.0 && n < TickCounter.sphereRadiusAllowedMax) {
                    TickCounter.sphereRadiusAllowedMin = n;
                    updateDerivedValues();
                }
                return true;
            }
            case SPHERE_ENABLE_RADIUS_CONSTRAINT: {
                TickCounter.sphereEnableRadiusConstraint = (Boolean) o;
                updateDerivedValues();
                this.fireValueChanged(SettingKey.SPHERE_RADIUS_ALLOWED_MAX, Double.valueOf(TickCounter.sphereRadiusAllowedMax));
                this.fireValueChanged(SettingKey.SPHERE_RADIUS_ALLOWED_MIN, Double.valueOf(TickCounter.sphereRadiusAllowedMin));
                return true;
            }
            case RATIO_TOLERANCE_AXIS: {
                if (n > 0.0) {
                    TickCounter.ratioToleranceAxis = n;
                    updateDerivedValues();
                }
                return true;
            }
            case SEARCH_HALF_THICK_DEFAULT: {
                if (n > 0.0) {
                    TickCounter.searchHalfThickDefault = n;
                    updateDerivedValues();
                }
                return true;
            }
            case PRECISION_LOW_QUALITY: {
                if (n > 0.0) {
                    TickCounter.precisionLowQuality = n;
                    updateDerivedValues();
                }
                return true;
            }
            case PRECISION_HIGH_QUALITY: {
                if (n > 0.0) {
                    TickCounter.CONVERGENCE_TOLERANCE = n;
                    updateDerivedValues();
                }
                return true;
            }
            case PLANE_WITH_TEXTURE_HQ: {
                TickCounter.planeWithTextureHq = (Boolean) o;
                updateDerivedValues();
                return true;
            }
            default: {
                Log.logger.error(TickCounter.STRINGS[1] + this.getClass().getSimpleName() + TickCounter.STRINGS[95] + column + "");
                return false;
            }
        }
    }

    public static void registerTypes() {
        typesById.put(100001, FlagOne.class);
        typesById.put(100002, FlagTwo.class);
        typesById.put(100003, FlagThree.class);
        typesById.put(100004, FlagFour.class);
    }

    public static Flags parse(final String s) {
        final String[] split = s.split("\n");
        final int a = parseVersion(split);
        if (a == 0) {
            return null;
        }
        return instantiate(a, split);
    }

    private static int parseVersion(final String[] array) {
        if (array == null) {
            return 0;
        }
        for (final String input : array) {
            final String[] split = input.split(TickCounter.STRINGS[159]);
            if (split[0].trim().toUpperCase().equals(TickCounter.STRINGS[33])) {
                int n = 0;
                try {
                    n = Integer.parseInt(split[1].trim());
                }
                catch (NumberFormatException ex) {
                    Log.logger.error(TickCounter.STRINGS[158]);
                    Log.logger.error(Log.stackTraceOf(ex));
                }
                return n;
            }
        }
        return 0;
    }

    private static Flags instantiate(final int n, final String[] array) {
        final Class<? extends Flags> clazz = TickCounter.typesById.get(n);
        if (clazz == null) {
            return null;
        }
        Flags a = null;
        try {
            a = clazz.getDeclaredConstructor().newInstance();
            a.load(array);
        }
        catch (NoSuchMethodException | SecurityException | InstantiationException | IllegalAccessException | IllegalArgumentException | InvocationTargetException ex) {
            Log.logger.debug(Log.stackTraceOf(ex));
        }
        return a;
    }

    @Override
    public void addObserver(final Column column, final Observer observer) {
        this.observers.addObserver(column, observer);
    }

    @Override
    public void removeObserver(final Column column, final Observer observer) {
        this.observers.removeObserver(column, observer);
    }

    @Override
    public void fireValueChanged(final Column column, final Object o) {
        this.observers.notifyObservers(column, o);
    }

    public static void setState(final int n) {
        TickCounter.state = n;
    }

    public static int getState() {
        return TickCounter.state;
    }

    public static int getStateCode() {
        if (getState() == 0) {
            return 105;
        }
        return 0;
    }
}
