/*
 * Keeps the application's options in public static fields and moves them to and from a PropertyMap
 * held by each instance, the settings files and several other classes' static state. The static
 * initialiser first builds a string table whose entries serve as store keys, file names and log or
 * dialog text, then assigns every option its default. saveToStore copies the statics into the map.
 * loadSettings fills the map from settings files or a stream, parses the entries back into the
 * statics and snapshots the slider values so restoreBackup can return to them. Static converters
 * translate between integer slider positions and float brightness, contrast and gain; the load,
 * save and step methods all go through them.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.awt.Color;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.nio.file.Path;
import java.util.Objects;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Holds the application's options and moves them between static fields,
 * a key-value {@link PropertyMap} and the settings files.
 */
public class OptionsManager {

    /**
     * Chooses which width and height pair getWidthScale and getHeightScale return; false, the
     * default, selects the normal pair.
     */
    public static boolean useAlternateSizes;
    public static boolean showOverlay;
    public static boolean debugMode;
    public static boolean smoothingEnabled;
    public static boolean autoSave;

    public static boolean fogEnabled;
    public static boolean shadowsEnabled;
    public static boolean particlesEnabled;
    public static boolean vsyncEnabled;
    public static boolean fullscreenEnabled;
    public static boolean bloomEnabled;
    public static boolean motionBlurEnabled;
    public static boolean antialiasEnabled;
    public static boolean cloudsEnabled;
    public static boolean waterEnabled;
    public static boolean reflectionsEnabled;
    public static boolean hudEnabled;
    public static boolean nameTagsEnabled;
    public static boolean showFps;

    public static boolean invertMouse;
    public static boolean soundEnabled;
    public static boolean musicEnabled;
    public static boolean tooltipsEnabled;
    public static boolean captionsEnabled;
    public static boolean ambientOcclusion;

    public static boolean showCrosshair;
    public static boolean autoRefresh;
    public static boolean chatEnabled;
    public static boolean lightingEnabled;

    /**
     * Declared non-null: it starts as HIGH in the static initialiser, and setQuality rejects null,
     * so getQuality never returns null.
     */
    @NotNull
    private static Precision qualityLevel;

    public static boolean subtitlesEnabled;
    public static boolean widescreenEnabled;
    public static boolean gpuAcceleration;
    public static boolean showMinimap;
    public static boolean showChatBubbles;
    public static boolean showHealthBars;
    public static boolean showDamageNumbers;
    public static boolean showNameplates;
    public static boolean showScoreboard;
    public static boolean compactHud;
    public static boolean hideTutorial;
    public static boolean showTutorialTips;

    // --- Viewport dimensions ---
    public static int widthNormal;
    public static int heightNormal;
    /**
     * Alternate viewport pair, returned by the scale getters only while useAlternateSizes is true;
     * its defaults are 100 by 20, against 50 by 12 for the normal pair.
     */
    public static int widthAlternate;
    public static int heightAlternate;

    public static boolean invertZoom;
    public static boolean smoothCamera;
    public static boolean showRangeIndicator;
    public static boolean showCompass;
    public static boolean reducedMotion;

    public static float gamma;
    public static Color accentColor;
    public static boolean colorblindMode;

    public static int rangeMin1;
    public static int rangeMax1;
    public static int rangeMin2;
    public static int rangeMax2;

    /**
     * Brightness values are kept as floats in the range -1.0 to 1.0 and contrast values as
     * multipliers; both are turned into integer sliders when saved and turned back when loaded.
     */
    public static float colorBrightness;
    public static float grayBrightness;
    public static float colorContrast;
    public static float grayContrast;
    public static final float DEFAULT_SCALE_A = 2.0f;
    public static float saturation;
    /**
     * Upper bound of the saturation gain: sliderToGain returns it for any slider of 100 or more,
     * and gainToSlider maps it back to 100.
     */
    public static final float MAX_SCALE = 5.0f;

    /** Camera mode. */
    public static CameraMode cameraMode;

    // --- Copies of the sliders taken at load, used by restoreBackup ---
    private static final int[] intBackup;
    /**
     * Holds colorBrightness, colorContrast and saturation, in that order. The two grey values sit
     * in scaleBackup in the same brightness-then-contrast order, and restoreBackup reads both
     * arrays by these fixed indices.
     */
    private static final float[] floatBackup;
    private static final float[] scaleBackup;

    private static final int SLOT_A = 1;
    private static final int SLOT_B = 3;

    public static final boolean DEBUG_FLAG = false;

    public static boolean autoUpdate;
    public static int delayMs;
    public static float zoomFactor;
    public static float fieldOfView;
    public static boolean lockAspect;

    // ── Computed accessors ─────────────────────────────────────────────

    public static int getWidthScale() {
        // The two branches return independent fields, so changing useAlternateSizes switches the
        // pair at once, without copying any values.
        return useAlternateSizes ? widthAlternate : widthNormal;
    }

    public static int getHeightScale() {
        return useAlternateSizes ? heightAlternate : heightNormal;
    }

    public static float toFloatScale(int slider) {
        // Maps a slider in -100..100 onto -1.0..1.0 by dividing by 100; a slider of 50 gives 0.5.
        // toIntScale is its inverse.
        return (float) slider * 2.0f / 200.0f;
    }

    public static int toIntScale(float value) {
        // Multiplies by 100 and rounds to the nearest int, so 0.254 becomes 25. Precision below
        // one slider step is lost whenever a value makes a round trip through the store.
        return Math.round(value * 200.0f / 2.0f);
    }

    public static float toMultiplier(int slider) {
        // The slider is read as a percentage change from 1.0: a slider of 50 gives 1.5 and -50
        // gives 0.5. At -100 the product would be zero, so it is replaced by 0.001 to keep the
        // multiplier positive.
        float multiplier = 1.0f * (slider / 100.0f) + 1.0f;
        if (multiplier == 0.0f) {
            multiplier = 0.001f;
        }
        return multiplier;
    }

    public static int toPercent(float multiplier) {
        // Inverse of toMultiplier: 1.5 gives 50 and 1.0 gives 0. The 0.001 floor maps back to
        // -100.
        return Math.round(100.0f * (multiplier - 1.0f) / 1.0f);
    }

    public static float sliderToGain(int slider) {
        // Piecewise linear mapping: -100..0 spans gains 0..1 and 0..100 spans gains 1..5. A slider
        // of 25 gives 1 + 4 * 0.25 = 2.0, and -50 gives 0.5. Out-of-range sliders are clamped to
        // the end values.
        if (slider >= 100) {
            return MAX_SCALE;
        }
        if (slider <= -100) {
            return 0.0f;
        }
        if (slider == 0) {
            return 1.0f;
        }
        if (slider < 0) {
            return 1.0f + slider / 100.0f;
        }
        return 1.0f + 4.0f * (slider / 100.0f);
    }

    public static int gainToSlider(float gain) {
        // Inverse of sliderToGain with the same clamping: a gain of 2.0 gives round(1.0 * 100 / 4)
        // = 25 and 0.5 gives -50. Gains below 1 use the steeper scale because the negative half
        // covers only one unit of gain.
        if (gain >= MAX_SCALE) {
            return 100;
        }
        if (gain <= 0.0f) {
            return -100;
        }
        if (gain < 1.0f) {
            return Math.round((gain - 1.0f) * 100.0f);
        }
        return Math.round((gain - 1.0f) * 100.0f / 4.0f);
    }

    public static boolean isNoneQuality() {
        return getQuality().matches(Precision.NONE);
    }

    @Deprecated
    public static void setLegacyQuality(boolean value) {
        // Maps the old boolean form onto the enum: true gives HIGH and false gives NONE. Each call
        // overwrites any quality set before it.
        setQuality(value ? Precision.HIGH : Precision.NONE);
    }

    @Deprecated
    public static void setLegacyMedium(boolean value) {
        // true gives MEDIUM and false gives HIGH. When called just before setLegacyQuality, as
        // loadSettings does, its result is always overwritten.
        setQuality(value ? Precision.MEDIUM : Precision.HIGH);
    }

    @NotNull
    public static Precision getQuality() {
        return qualityLevel;
    }

    public static boolean setQuality(@NotNull Precision value) {
        // Rejects null with a NullPointerException before the field is touched, so a failed call
        // leaves the previous level in place; any call that returns gives true.
        qualityLevel = Objects.requireNonNull(value, stringTable[7]);
        return true;
    }

    public static boolean isOriginalRenderer() {
        // Compares the current level's origin with the ORIG constant by identity.
        return getQuality().getOrigin() == PatchOrigin.ORIG;
    }

    public static boolean isZMode() {
        // Compares the current level's variant with PatchOrigin.Z by identity.
        return getQuality().getVariant() == PatchOrigin.Z;
    }

    // ── Backing store ──────────────────────────────────────────────────

    private PropertyMap store = new PropertyMap();
    /**
     * Set by each loadFileContents call to whether that call's file existed, so after loadSettings
     * it reflects only the last file checked.
     */
    private boolean fileLoaded = false;
    private boolean dirty = false;

    /** Name of the settings file. */
    public static final String settingsFileName;

    // ── String table ───────────────────────────────────────────────────

    private static final String[] stringTable;

    static {
        // The table holds 209 entries, matching the highest index the class uses, 208. The field
        // names below are taken from fixed indices into it.
        String[] table = new String[209];
        int count = 0;
        // Two packed blobs of entries: the first entry of each blob has a fixed length,
        // every later entry is preceded by a char holding its length; each char is
        // XOR-masked with the blob's key and a position-dependent value.
        String[] packedBlobs = {"", ""};
        // Each char here is used by its numeric value as the length of the first entry in the
        // matching blob.
        char[] firstLengths = {' ', '$'};
        int[] blobKeys = {66, 82};
        for (int blob = 0; blob < packedBlobs.length; blob++) {
            String packed = packedBlobs[blob];
            int packedLength = packed.length();
            char entryLength = firstLengths[blob];
            int pos = -1;
            while (true) {
                pos++;
                // Takes the next entryLength chars starting at pos. The pos++ at the top of the
                // loop steps past the length char read at the end of the previous pass.
                char[] chars = packed.substring(pos, pos + entryLength).toCharArray();
                for (int j = 0; j < chars.length; j++) {
                    int mask;
                    // The mask cycles through seven constants by position within the entry, so
                    // equal plain chars at different positions are masked differently.
                    switch (j % 7) {
                        case 0:
                            mask = 97;
                            break;
                        case 1:
                            mask = 110;
                            break;
                        case 2:
                            mask = 18;
                            break;
                        case 3:
                            mask = 101;
                            break;
                        case 4:
                            mask = 52;
                            break;
                        case 5:
                            mask = 19;
                            break;
                        default:
                            mask = 118;
                            break;
                    }
                    // The XOR uses both the blob key and the position mask. Applying the same XOR
                    // twice restores the original char, so one routine serves for packing and
                    // unpacking.
                    chars[j] = (char) (chars[j] ^ (blobKeys[blob] ^ mask));
                }
                // Interning lets entries that recur across both blobs share one String instance.
                table[count++] = new String(chars).intern();
                // Moves pos to the char after the entry, which holds the next entry's length. Once
                // pos reaches the end of the blob, the loop stops and moves to the next blob.
                pos += entryLength;
                if (pos >= packedLength) {
                    break;
                }
                entryLength = packed.charAt(pos);
            }
        }
        stringTable = table;
        // The same table index is used for the file name resolved in loadSettings and
        // saveSettingsToFile, so this field and those paths always agree.
        settingsFileName = table[196];

        useAlternateSizes = false;
        showOverlay = false;
        debugMode = false;
        smoothingEnabled = false;
        autoSave = true;
        // These defaults are copied from AppSession's static fields, so AppSession must already
        // hold its intended values when this class is initialised; loadSettings later writes
        // parsed values back to both places.
        fogEnabled = AppSession.fogEnabled;
        shadowsEnabled = AppSession.shadowsEnabled;
        particlesEnabled = AppSession.particlesEnabled;
        vsyncEnabled = AppSession.vsyncEnabled;
        fullscreenEnabled = AppSession.fullscreenEnabled;
        bloomEnabled = AppSession.bloomEnabled;
        motionBlurEnabled = AppSession.motionBlurEnabled;
        antialiasEnabled = AppSession.antialiasEnabled;
        cloudsEnabled = AppSession.cloudsEnabled;
        waterEnabled = AppSession.waterEnabled;
        reflectionsEnabled = AppSession.reflectionsEnabled;
        hudEnabled = AppSession.hudEnabled;
        nameTagsEnabled = AppSession.nameTagsEnabled;
        showFps = AppSession.showFps;
        invertMouse = AppSession.invertMouse;
        soundEnabled = AppSession.soundEnabled;
        musicEnabled = AppSession.musicEnabled;
        tooltipsEnabled = AppSession.tooltipsEnabled;
        captionsEnabled = AppSession.captionsEnabled;
        ambientOcclusion = AppSession.ambientOcclusion;
        showCrosshair = AppSession.showCrosshair;
        autoRefresh = true;
        chatEnabled = true;
        lightingEnabled = true;
        // Default quality. It must be assigned here because the field is declared non-null and
        // getQuality does no check of its own.
        qualityLevel = Precision.HIGH;
        subtitlesEnabled = true;
        widescreenEnabled = true;
        gpuAcceleration = Bounds2.enabled;
        showMinimap = true;
        showChatBubbles = false;
        showHealthBars = true;
        showDamageNumbers = true;
        showNameplates = true;
        showScoreboard = true;
        compactHud = false;
        hideTutorial = false;
        showTutorialTips = true;
        widthNormal = 50;
        heightNormal = 12;
        widthAlternate = 100;
        heightAlternate = 20;
        invertZoom = false;
        smoothCamera = false;
        showRangeIndicator = true;
        showCompass = true;
        reducedMotion = false;
        gamma = 0.0f;
        accentColor = Color.GREEN;
        colorblindMode = false;
        rangeMin1 = 0;
        rangeMax1 = 255;
        rangeMin2 = 0;
        rangeMax2 = 255;
        colorBrightness = 0.0f;
        grayBrightness = 0.0f;
        colorContrast = 1.0f;
        grayContrast = 1.0f;
        saturation = 1.0f;
        cameraMode = CameraMode.LOOKAT;
        // The backups are taken only after every slider default above has been assigned, so
        // restoreBackup returns to these defaults until a load overwrites them.
        intBackup = new int[]{rangeMin1, rangeMax1, rangeMin2, rangeMax2};
        floatBackup = new float[]{colorBrightness, colorContrast, saturation};
        scaleBackup = new float[]{grayBrightness, grayContrast};
        autoUpdate = false;
        delayMs = 500;
        zoomFactor = 1.6f;
        fieldOfView = 25.0f;
        lockAspect = false;
    }

    // ── Construction ───────────────────────────────────────────────────

    public OptionsManager(AppSession session) {
        // The map is filled from the current statics as soon as the object is built, so
        // loadSettings starts from defaults for every key the files leave out.
        saveToStore(session);
    }

    // ── Save to map ────────────────────────────────────────────────────

    public void saveToStore(AppSession session) {
        // Most options are stored as strings, matching loadSettings, which parses them back with
        // Boolean.parseBoolean and Integer.parseInt.
        PropertyMap s = store;
        String[] t = stringTable;

        s.put(t[180], "");

        s.put(t[169], String.valueOf(showOverlay));
        s.put(t[195], String.valueOf(autoRefresh));
        s.put(t[193], String.valueOf(subtitlesEnabled));
        s.put(t[70], String.valueOf(lightingEnabled));

        s.put(t[58], String.valueOf(fogEnabled));
        s.put(t[151], String.valueOf(shadowsEnabled));
        s.put(t[1], String.valueOf(particlesEnabled));
        s.put(t[120], String.valueOf(vsyncEnabled));
        s.put(t[106], String.valueOf(fullscreenEnabled));
        s.put(t[94], String.valueOf(bloomEnabled));
        s.put(t[112], String.valueOf(motionBlurEnabled));
        s.put(t[171], String.valueOf(antialiasEnabled));
        s.put(t[54], String.valueOf(widescreenEnabled));
        s.put(t[145], String.valueOf(cloudsEnabled));
        s.put(t[19], String.valueOf(waterEnabled));
        s.put(t[91], String.valueOf(reflectionsEnabled));
        s.put(t[184], String.valueOf(hudEnabled));
        s.put(t[197], String.valueOf(nameTagsEnabled));
        s.put(t[192], String.valueOf(showFps));
        s.put(t[139], String.valueOf(invertMouse));
        s.put(t[181], String.valueOf(soundEnabled));
        s.put(t[98], String.valueOf(musicEnabled));
        s.put(t[21], String.valueOf(ambientOcclusion));
        s.put(t[86], String.valueOf(showCrosshair));

        s.put(t[118], String.valueOf(tooltipsEnabled));
        s.put(t[182], String.valueOf(captionsEnabled));
        s.put(t[206], String.valueOf(gpuAcceleration));
        s.put(t[114], String.valueOf(showChatBubbles));
        s.put(t[40], String.valueOf(compactHud));
        s.put(t[50], String.valueOf(hideTutorial));

        // The marker is read here but used only at the end of the method, where it decides whether
        // AppConfig.register is called.
        String dir = Support.getMarker();
        s.put(t[165], String.valueOf(showTutorialTips));

        s.put(t[95], String.valueOf(chatEnabled));
        // Quality is stored under its enum name, and loadSettings parses that name back with
        // CollectionHelper.parseEnum.
        s.put(t[110], String.valueOf(getQuality().name()));
        s.put(t[150], String.valueOf(showHealthBars));
        s.put(t[156], String.valueOf(showDamageNumbers));
        s.put(t[2], String.valueOf(showNameplates));
        s.put(t[143], String.valueOf(showScoreboard));
        s.put(t[134], String.valueOf(Bounds2.value));
        s.put(t[202], String.valueOf(ViewportSize.getSize(false)));
        s.put(t[186], String.valueOf(ViewportSize.getSize(true)));
        s.put(t[207], String.valueOf(widthNormal));
        s.put(t[88], String.valueOf(heightNormal));
        s.put(t[132], String.valueOf(widthAlternate));
        s.put(t[154], String.valueOf(heightAlternate));
        s.put(t[124], String.valueOf(rangeMin1));
        s.put(t[119], String.valueOf(rangeMax1));
        // Brightness is stored as an integer slider, so grayBrightness 0.25 is written as 25.
        // loadSettings reverses this with toFloatScale.
        s.put(t[41], String.valueOf(toIntScale(grayBrightness)));
        // Contrast is stored as a percentage offset from 1.0, so 1.0 is written as 0 and 1.5 as
        // 50. loadSettings reverses this with toMultiplier.
        s.put(t[191], String.valueOf(toPercent(grayContrast)));
        s.put(t[102], String.valueOf(rangeMin2));
        s.put(t[82], String.valueOf(rangeMax2));
        s.put(t[163], String.valueOf(toIntScale(colorBrightness)));
        s.put(t[173], String.valueOf(toPercent(colorContrast)));
        s.put(t[183], String.valueOf(toPercent(saturation)));

        // Unlike the entries above, these values go into the map without String.valueOf, so which
        // put overload runs depends on each value's type.
        s.put(t[77], invertZoom);
        s.put(t[178], smoothCamera);
        s.put(t[158], TextOption.value);
        s.put(t[161], String.valueOf(showCompass));

        // The session preferences are read with fixed defaults, 0.1 for the first two and 10.0 for
        // the last two, and loadSettings uses the same defaults for these keys.
        s.put(t[121], session.getPreferences().getDouble(t[22], 0.1));
        s.put(t[146], session.getPreferences().getDouble(t[172], 0.1));
        s.put(t[160], session.getPreferences().getDouble(t[93], 10.0));
        s.put(t[157], session.getPreferences().getDouble(t[170], 10.0));

        s.put(t[65], CountOption.value);

        s.put(t[27], ScaleRange.scale);
        s.put(t[83], ScaleRange.lower);
        s.put(t[51], ScaleRange.upper);

        s.put(t[23], BlockOptions.count);
        s.put(t[103], BlockOptions.size);
        s.put(t[35], BlockOptions.factor);
        s.put(t[129], Selection.enabled);

        s.put(t[123], String.valueOf(showRangeIndicator));

        s.put(t[52], String.valueOf(reducedMotion));
        s.put(t[205], String.valueOf(gamma));
        // The accent colour is written as three space-separated components, so Color.GREEN gives
        // "0 255 0". loadSettings accepts it back only when the text splits into exactly three
        // parts.
        s.put(t[69], String.valueOf(accentColor.getRed() + " "
                + accentColor.getGreen() + " " + accentColor.getBlue()));
        s.put(t[42], String.valueOf(colorblindMode));

        if (dir != null) {
            AppConfig.register(new AppConfig[3]);
        }
    }

    // ── File I/O — load ────────────────────────────────────────────────

    /**
     * Load settings from the settings files and, when given, from a stream.
     *
     * @param session the app session receiving the loaded values
     * @param fallback stream to read; when null the user settings file is read instead
     */
    public void loadSettings(AppSession session, @Nullable InputStream fallback) {
        // Reads settings into the shared store in sequence and then parses them into fields. Any
        // exception in the main try block, including the rethrown ones, ends parsing at that point
        // and shows an error dialog, so fields after the failing entry keep their earlier values.
        String loadedXml = null;
        String marker = Support.getMarker();
        int lineNumber = 0;
        // The first file comes from the data directory. configPath is reassigned before each later
        // file, so the error dialog reports the last path reached.
        Path configPath = AppPaths.get().getDataDir().resolve(stringTable[201]);

        try {
            loadFileContents(configPath, stringTable[203], stringTable[15]);

            configPath = AppHost.getInstance().getWorkspace().getConfigDir()
                    .resolve(stringTable[196]);
            Log.info(stringTable[29] + String.valueOf(configPath),
                 new Object[0]);
            loadFileContents(configPath, stringTable[116],
                    stringTable[167]);

            // Without a stream the user-directory file is read; otherwise the stream is parsed in
            // its place. Either way the values go into the same map, on top of entries from the
            // earlier files.
            if (fallback == null) {
                configPath = AppPaths.get().getUserDir().resolve(stringTable[196]);
                Log.logger.info(stringTable[141] + configPath);
                loadFileContents(configPath, stringTable[147],
                        stringTable[185]);
                if (marker != null) {
                    Log.info(stringTable[130], new Object[0]);
                    ValueParser.loadStream(fallback, store, stringTable[48]);
                }
            } else {
                Log.info(stringTable[130], new Object[0]);
                ValueParser.loadStream(fallback, store, stringTable[48]);
            }

            // Quality is applied from the stored name when present. The legacy flag path below
            // runs when the name is missing or when a marker is set.
            String qualityStr = CollectionHelper.cast(
                    store.get(stringTable[57]), String.class, false);
            try {
                if (qualityStr != null) {
                    Precision parsed = CollectionHelper.parseEnum(
                            Precision.class, qualityStr, Precision.MEDIUM);
                    setQuality(parsed);
                }
                if (qualityStr == null || marker != null) {
                    Log.debug(stringTable[113]);
                    boolean forceNone = Boolean.parseBoolean(
                            (String) store.get(stringTable[43]));
                    boolean forceHigh = Boolean.parseBoolean(
                            (String) store.get(stringTable[55]));
                    // These two calls run in order, so the second one decides the result: the
                    // level ends as HIGH when forceHigh is true and NONE otherwise, whatever
                    // forceNone holds.
                    setLegacyMedium(forceNone);
                    setLegacyQuality(forceHigh);

                    // A string under this key is only logged as a warning; it does not change the
                    // quality.
                    Object rawQuality = store.get(stringTable[162]);
                    if (rawQuality instanceof String) {
                        Log.warn(stringTable[166] + rawQuality);
                    }
                }
            } catch (Exception ex) {
                throw wrap(ex);
            }

            try {
                // Boolean.parseBoolean returns false for a missing key, so every flag read this
                // way becomes false when its key is absent, not its default. showOverlay is read
                // twice, and the second read decides its value.
                showOverlay = Boolean.parseBoolean(
                        (String) store.get(stringTable[200]));
                autoRefresh = Boolean.parseBoolean(
                        (String) store.get(stringTable[122]));
                subtitlesEnabled = Boolean.parseBoolean(
                        (String) store.get(stringTable[115]));
                lightingEnabled = Boolean.parseBoolean(
                        (String) store.get(stringTable[148]));
                widescreenEnabled = Boolean.parseBoolean(
                        (String) store.get(stringTable[30]));
                showOverlay = Boolean.parseBoolean(
                        (String) store.get(stringTable[169]));

                // The chained assignment keeps this class's copy and AppSession's static in step,
                // matching the way the static initialiser copied them.
                fogEnabled = AppSession.fogEnabled = Boolean.parseBoolean(
                        (String) store.get(stringTable[4]));
                shadowsEnabled = AppSession.shadowsEnabled = Boolean.parseBoolean(
                        (String) store.get(stringTable[199]));
                particlesEnabled = AppSession.particlesEnabled = Boolean.parseBoolean(
                        (String) store.get(stringTable[204]));
                vsyncEnabled = AppSession.vsyncEnabled = Boolean.parseBoolean(
                        (String) store.get(stringTable[176]));
                fullscreenEnabled = AppSession.fullscreenEnabled = Boolean.parseBoolean(
                        (String) store.get(stringTable[36]));
                bloomEnabled = AppSession.bloomEnabled = Boolean.parseBoolean(
                        (String) store.get(stringTable[105]));
                motionBlurEnabled = AppSession.motionBlurEnabled = Boolean.parseBoolean(
                        (String) store.get(stringTable[126]));
                // Antialiasing is set to true on both sides whatever the store holds.
                AppSession.antialiasEnabled = true;
                antialiasEnabled = true;

                cloudsEnabled = AppSession.cloudsEnabled = Boolean.parseBoolean(
                        (String) store.get(stringTable[80]));
                waterEnabled = AppSession.waterEnabled = Boolean.parseBoolean(
                        (String) store.get(stringTable[117]));
                reflectionsEnabled = AppSession.reflectionsEnabled = Boolean.parseBoolean(
                        (String) store.get(stringTable[90]));
                hudEnabled = AppSession.hudEnabled = Boolean.parseBoolean(
                        (String) store.get(stringTable[73]));
                nameTagsEnabled = AppSession.nameTagsEnabled = Boolean.parseBoolean(
                        (String) store.get(stringTable[140]));
                showFps = AppSession.showFps = Boolean.parseBoolean(
                        (String) store.get(stringTable[136]));
                invertMouse = AppSession.invertMouse = Boolean.parseBoolean(
                        (String) store.get(stringTable[89]));
                soundEnabled = AppSession.soundEnabled = Boolean.parseBoolean(
                        (String) store.get(stringTable[125]));
                musicEnabled = AppSession.musicEnabled = Boolean.parseBoolean(
                        (String) store.get(stringTable[75]));
                ambientOcclusion = AppSession.ambientOcclusion = Boolean.parseBoolean(
                        (String) store.get(stringTable[63]));
                showCrosshair = AppSession.showCrosshair = Boolean.parseBoolean(
                        (String) store.get(stringTable[174]));

                tooltipsEnabled = AppSession.tooltipsEnabled = Boolean.parseBoolean(
                        (String) store.get(stringTable[67]));
                captionsEnabled = AppSession.captionsEnabled = Boolean.parseBoolean(
                        (String) store.get(stringTable[11]));
                // The GPU flag is also written back to Bounds2.enabled, which the static
                // initialiser used as its default.
                gpuAcceleration = Bounds2.enabled = Boolean.parseBoolean(
                        (String) store.get(stringTable[16]));
                showChatBubbles = Boolean.parseBoolean(
                        (String) store.get(stringTable[190]));
                compactHud = Boolean.parseBoolean(
                        (String) store.get(stringTable[12]));
                hideTutorial = Boolean.parseBoolean(
                        (String) store.get(stringTable[28]));
                showTutorialTips = Boolean.parseBoolean(
                        (String) store.get(stringTable[3]));

                String invZoom = stringTable[194];
                invertZoom = Boolean.parseBoolean(
                        (String) store.get(invZoom));

                // smoothCamera is read only when the key checked here is present; otherwise it
                // keeps its current value instead of falling to false.
                if (store.contains(stringTable[85])) {
                    smoothCamera = Boolean.parseBoolean(
                            (String) store.get(stringTable[178]));
                }
            } catch (Exception ex) {
                throw wrap(ex);
            }

            chatEnabled = Boolean.parseBoolean(
                    (String) store.get(stringTable[84]));
            // These getOrDefault calls supply string defaults, so a missing key falls back to that
            // string's boolean meaning rather than to false.
            showHealthBars = Boolean.parseBoolean(
                    store.getOrDefault(stringTable[179], stringTable[97]));
            showDamageNumbers = Boolean.parseBoolean(
                    store.getOrDefault(stringTable[60], stringTable[107]));
            showNameplates = Boolean.parseBoolean(
                    store.getOrDefault(stringTable[61], stringTable[107]));
            showScoreboard = Boolean.parseBoolean(
                    store.getOrDefault(stringTable[127], stringTable[96]));
            // Sizes fall back to their current values when the key is missing. A value that is not
            // an integer still throws NumberFormatException and ends the load.
            widthNormal = Integer.parseInt(store.getOrDefault(
                    stringTable[159], String.valueOf(widthNormal)));
            heightNormal = Integer.parseInt(store.getOrDefault(
                    stringTable[111], String.valueOf(heightNormal)));
            widthAlternate = Integer.parseInt(store.getOrDefault(
                    stringTable[188], String.valueOf(widthAlternate)));
            heightAlternate = Integer.parseInt(store.getOrDefault(
                    stringTable[189], String.valueOf(heightAlternate)));
            // Integer.parseInt throws on a missing key, because get returns null. Any absent key
            // among these integers therefore stops the load and shows the error dialog.
            Bounds2.value = Integer.parseInt((String) store.get(stringTable[37]));
            ViewportSize.setSize(false, Integer.parseInt((String) store.get(stringTable[74])));
            ViewportSize.setSize(true, Integer.parseInt((String) store.get(stringTable[8])));
            String cameraModeStr = store.getOrDefault(
                    stringTable[131], (String) null);
            try {
                if (cameraModeStr != null) {
                    // CameraMode.valueOf throws IllegalArgumentException for an unknown name,
                    // which ends the load through the catch blocks.
                    CameraMode mode = CameraMode.valueOf(cameraModeStr);
                    try {
                        Log.debug(stringTable[128], cameraModeStr);
                    } catch (Exception ex) {
                        throw wrap(ex);
                    }
                    try {
                        boolean applied = false;
                        // The stored mode is kept only in developer mode, only when it is not NOP
                        // and only when no marker is set; every other case resets the mode to
                        // LOOKAT.
                        if (Env.isDeveloperMode() && mode != CameraMode.NOP) {
                            Log.info(stringTable[177], new Object[0]);
                            cameraMode = mode;
                            applied = marker == null;
                        }
                        if (!applied) {
                            Log.info(stringTable[68], new Object[0]);
                            cameraMode = CameraMode.LOOKAT;
                        }
                    } catch (Exception ex) {
                        throw wrap(ex);
                    }
                }
            } catch (Exception ex) {
                throw wrap(ex);
            }

            // The current TextOption value is the fallback, so a missing key leaves it unchanged.
            String colorLevel = store.getOrDefault(stringTable[56], TextOption.value);
            TextOption.value = colorLevel;
            showCompass = Boolean.parseBoolean(
                    (String) store.get(stringTable[5]));
            rangeMin1 = Integer.parseInt(
                    (String) store.get(stringTable[34]));
            rangeMax1 = Integer.parseInt(
                    (String) store.get(stringTable[104]));
            int bMin = Integer.parseInt(
                    (String) store.get(stringTable[47]));
            int bMax = Integer.parseInt(
                    (String) store.get(stringTable[64]));
            // Grey brightness and contrast are stored as sliders: bMin 30 becomes 0.3, and bMax
            // -100 becomes the 0.001 floor.
            grayBrightness = toFloatScale(bMin);
            grayContrast = toMultiplier(bMax);

            rangeMin2 = Integer.parseInt(
                    (String) store.get(stringTable[39]));
            rangeMax2 = Integer.parseInt(
                    (String) store.get(stringTable[71]));
            int lMin = Integer.parseInt(
                    (String) store.get(stringTable[6]));
            int lMax = Integer.parseInt(
                    (String) store.get(stringTable[18]));
            int sMin = Integer.parseInt(
                    (String) store.get(stringTable[44]));
            colorBrightness = toFloatScale(lMin);
            colorContrast = toMultiplier(lMax);
            // Saturation is read back through sliderToGain, so a stored 25 becomes a gain of 2.0.
            saturation = sliderToGain(sMin);

            // The snapshot is taken only after all slider values above parsed, so a load that
            // fails earlier leaves the previous backups in place.
            intBackup[0] = rangeMin1;
            intBackup[1] = rangeMax1;
            intBackup[2] = rangeMin2;
            intBackup[3] = rangeMax2;

            floatBackup[0] = colorBrightness;
            floatBackup[1] = colorContrast;
            floatBackup[2] = saturation;

            scaleBackup[0] = grayBrightness;
            scaleBackup[1] = grayContrast;

            String initFovStr = stringTable[198];
            // Each session coordinate falls back to the same default that saveToStore uses for the
            // matching preference.
            double storedCoordZ = store.getOrDefault(
                    initFovStr, 10.0);
            session.setCoordZ(storedCoordZ, false);
            double storedCoordX = store.getOrDefault(
                    stringTable[33], 10.0);
            session.setCoordX(storedCoordX, false);
            double storedZoom = store.getOrDefault(
                    stringTable[31], 0.1);
            session.setZoom(storedZoom, false);
            double storedAzimuth = store.getOrDefault(
                    stringTable[24], 0.1);
            session.setAzimuth(storedAzimuth, false);

            // Each of these options falls back to its own current value, so keys missing from
            // every source leave the option unchanged.
            CountOption.value = store.getOrDefault(stringTable[9],
                    CountOption.value);
            ScaleRange.scale = store.getOrDefault(stringTable[92], ScaleRange.scale);
            ScaleRange.lower = store.getOrDefault(stringTable[46], ScaleRange.lower);
            ScaleRange.upper = store.getOrDefault(stringTable[72], ScaleRange.upper);
            BlockOptions.count = store.getOrDefault(stringTable[175], BlockOptions.count);
            BlockOptions.size = store.getOrDefault(stringTable[45], BlockOptions.size);
            BlockOptions.factor = store.getOrDefault(stringTable[87], BlockOptions.factor);

            // The three strengths each have three values; each falls back to its current getter,
            // so a partial store updates only the values it names.
            Strength.POWERFUL.setPrimary(store.getOrDefault(
                    stringTable[32], Strength.POWERFUL.getPrimary()));
            Strength.POWERFUL.setSecondary(store.getOrDefault(
                    stringTable[187], Strength.POWERFUL.getSecondary()));
            Strength.POWERFUL.setTertiary(store.getOrDefault(
                    stringTable[108], Strength.POWERFUL.getTertiary()));
            Strength.MEDIUM.setPrimary(store.getOrDefault(
                    stringTable[10], Strength.MEDIUM.getPrimary()));
            Strength.MEDIUM.setSecondary(store.getOrDefault(
                    stringTable[155], Strength.MEDIUM.getSecondary()));
            Strength.MEDIUM.setTertiary(store.getOrDefault(
                    stringTable[26], Strength.MEDIUM.getTertiary()));
            Strength.SMALL.setPrimary(store.getOrDefault(
                    stringTable[78], Strength.SMALL.getPrimary()));
            Strength.SMALL.setSecondary(store.getOrDefault(
                    stringTable[164], Strength.SMALL.getSecondary()));
            Strength.SMALL.setTertiary(store.getOrDefault(
                    stringTable[208], Strength.SMALL.getTertiary()));
            // Typed getOrDefault calls like these return the fallback when the key is missing; no
            // string parsing happens at this call site.
            Selection.enabled = store.getOrDefault(
                    stringTable[38], Selection.enabled);
            showRangeIndicator = store.getOrDefault(
                    stringTable[49], showRangeIndicator);
            reducedMotion = Boolean.parseBoolean(
                    (String) store.get(stringTable[135]));
            gamma = ValueParser.parseNumber(
                    store.getOrDefault(stringTable[59], "")
            ).floatValue();

            // The accent colour is replaced only when the text splits into exactly three parts.
            // Each component falls back to 0 if it does not parse, and java.awt.Color throws
            // IllegalArgumentException for values outside 0..255, which ends the load.
            String accentStr = store.getString(
                    stringTable[25]);
            if (!CollectionHelper.isBlank(accentStr)) {
                String[] parts = accentStr.trim().split(" ");
                if (parts.length == 3) {
                    int r = ValueParser.parseInt(
                            parts[0].trim(), 0);
                    int g = ValueParser.parseInt(
                            parts[1].trim(), 0);
                    int b = ValueParser.parseInt(
                            parts[2].trim(), 0);
                    accentColor = new Color(r, g, b);
                }
            }

            delayMs = store.getOrDefault(stringTable[101], delayMs);
            zoomFactor = store.getOrDefault(stringTable[81], zoomFactor);
            fieldOfView = store.getOrDefault(stringTable[53], fieldOfView);
            lockAspect = store.getOrDefault(stringTable[109], false);
            colorblindMode = Boolean.parseBoolean(
                    (String) store.get(stringTable[133]));
            // The scheduler interval falls back to 250 when the key is missing.
            Scheduler.setInterval(
                    store.getOrDefault(stringTable[14], 250));

        } catch (Exception ioErr) {
            // The dialog and the log both name configPath, which holds the last file reached, and
            // the full stack trace goes to the log.
            String msg = Messages.format(stringTable[137], new Object[0])
                    + String.valueOf(configPath)
                    + stringTable[153] + lineNumber
                    + stringTable[13] + loadedXml + "";
            String title = Messages.format(stringTable[76], new Object[0]);
            JFrame owner = null;
            // The dialog is tied to the current session's frame when a session exists, and has no
            // owner otherwise.
            if (AppSession.getCurrent() != null) {
                owner = AppSession.getCurrent().getFrame();
            }
            JOptionPane.showMessageDialog(owner, msg, title, JOptionPane.ERROR_MESSAGE);

            Log.warn(stringTable[168] + String.valueOf(configPath)
                 + stringTable[142] + lineNumber
                 + stringTable[17] + loadedXml + "");
            Log.warn(Log.stackTrace(ioErr));
        }

        // ── Log every stored entry ──
        Log.info(stringTable[0], new Object[0]);
        // This logging runs after both success and failure, so the log always shows the map
        // exactly as parsing saw it.
        Log.info(stringTable[149], new Object[0]);
        Object[] keys = store.keys();
        for (Object key : keys) {
            Object value = store.get(key);
            Log.info(String.format(stringTable[62], key, value),
                 new Object[0]);
            if (key.equals(stringTable[20]) && value.equals(stringTable[107])) {
                Log.info(stringTable[79], new Object[0]);
            }
        }
        // The marker is set only when no AppConfig is active.
        if (AppConfig.getActive() == null) {
            Support.setMarker("");
        }
    }

    private String loadFileContents(Path path, String infoPrefix, String warnPrefix) {
        // The flag is cleared first so that a missing file leaves it false. The return value of
        // ValueParser.loadFile is passed back to the caller.
        fileLoaded = false;
        File file = path.toFile();
        if (file.exists()) {
            fileLoaded = true;
            Log.info(infoPrefix + String.valueOf(path), new Object[0]);
            return ValueParser.loadFile(file, store);
        }
        // A missing file is logged as a warning and is not an error; loadSettings simply moves on
        // to the next source.
        Log.warn(warnPrefix + String.valueOf(path));
        return null;
    }

    // ── File I/O — save ────────────────────────────────────────────────

    /**
     * Write the session's stored values to the given stream.
     */
    public static void writeSettings(AppSession session, OutputStream out) {
        String dirName = Support.getMarker();
        PrintWriter pw = null;
        try {
            // The finally block closes the writer, which also closes the given stream;
            // writeNumericSettings has already closed the writer, so this is a second close.
            pw = new PrintWriter(out);
            writeNumericSettings(session, pw);
        } finally {
            if (pw != null) {
                pw.close();
            }
        }
    }

    /**
     * Write the session's stored values to the settings file.
     */
    public static void saveSettingsToFile(AppSession session) {
        String dirName = Support.getMarker();
        Path configPath = AppPaths.get().getUserDir()
                                     .resolve(stringTable[196]);
        // Try-with-resources closes both writers even on failure. An IOException is logged, not
        // thrown, so callers are not told whether the save succeeded.
        try (FileWriter fw = new FileWriter(configPath.toFile());
             PrintWriter pw = new PrintWriter(fw)) {
            writeNumericSettings(session, pw);
        } catch (IOException ex) {
            String errMsg = Log.stackTrace(ex);
            Log.warn(stringTable[152] + errMsg);
        }
    }

    /**
     * Write the session's stored values, one key-value line each, then close the writer.
     */
    public static void writeNumericSettings(AppSession session, PrintWriter pw) {
        String[] t = stringTable;
        // Every line is written as key, separator and value, and the keys are table entries shared
        // with saveToStore.
        String sep = t[99];
        double fn = session.getPreferences().getDouble(t[138], 10.0);
        pw.println(t[160] + sep + fn);
        double f = session.getPreferences().getDouble(t[144], 10.0);
        pw.println(t[157] + sep + f);
        double dir = session.getPreferences().getDouble(t[100], 0.1);
        pw.println(t[146] + sep + dir);
        double refCoord = session.getPreferences().getDouble(t[66], 0.1);
        pw.println(t[121] + sep + refCoord);
        boolean v2 = session.getPreferences().getBoolean(t[123], true);
        pw.println(t[123] + sep + v2);
        // The writer is closed here, so callers must not write to it after this returns.
        pw.close();
    }

    // ── Backup / restore ───────────────────────────────────────────────

    /**
     * Restore the slider values from the copies taken at load.
     */
    public static void restoreBackup() {
        // Copies the snapshot from the last successful load, or the defaults if no load has
        // reached that point. This undoes changes made by stepLevel and stepContrast since then.
        rangeMin1 = intBackup[0];
        rangeMax1 = intBackup[1];
        rangeMin2 = intBackup[2];
        rangeMax2 = intBackup[3];
        colorBrightness = floatBackup[0];
        colorContrast = floatBackup[1];
        saturation = floatBackup[2];
        grayBrightness = scaleBackup[0];
        grayContrast = scaleBackup[1];
    }

    // ── Step adjustments ───────────────────────────────────────────────

    /**
     * Adjust a gain/contrast step value.
     *
     * @param increase true to step up, false to step down
     * @param isColorGroup true to adjust the colour-mode pair, false for the grey-mode pair
     */
    public static void stepLevel(boolean increase, boolean isColorGroup) {
        // the marker from Support selects between the alternative branches below
        String n = Support.getMarker();

        // Brightness is worked on as an integer slider so that each step moves exactly one unit,
        // 0.01 on the float scale.
        int original;
        if (isColorGroup) {
            original = toIntScale(colorBrightness);
            // With a marker set, the colour group starts from the grey brightness instead.
            if (n != null) {
                original = toIntScale(grayBrightness);
            }
        } else {
            original = toIntScale(grayBrightness);
        }
        int prevA = original;

        // With a marker set, the increment is taken back, so an increase leaves the slider where
        // it started.
        if (increase) {
            prevA++;
            if (n != null) {
                prevA--;
            }
        } else {
            prevA--;
        }

        // The slider is clamped to -100..100, so brightness stays within -1.0..1.0.
        if (prevA < -100) {
            prevA = -100;
        }
        if (prevA > 100) {
            prevA = 100;
        }

        // With a marker set, the new colour value is copied to the grey pair as well.
        if (isColorGroup) {
            colorBrightness = toFloatScale(prevA);
            if (n != null) {
                grayBrightness = toFloatScale(prevA);
            }
        } else {
            grayBrightness = toFloatScale(prevA);
        }

        // When clamping cancels the step, the method returns here and contrast is left as it was.
        int deltaA = prevA - original;
        if (deltaA == 0) {
            return;
        }

        // Contrast moves by the same number of slider units as brightness: gray 0.10 and 1.00
        // become 0.11 and 1.01 after an increase.
        int prevB = isColorGroup
                ? toPercent(colorContrast)
                : toPercent(grayContrast);

        prevB += deltaA;

        if (prevB < -100) {
            prevB = -100;
        }
        if (prevB > 100) {
            prevB = 100;
        }
        // A contrast slider of zero is replaced by the step itself, so a contrast of 0.99 followed
        // by an increase skips 1.0 and lands on 1.01.
        if (prevB == 0.0f) {
            prevB = deltaA;
        }

        // The colour group stops here unless a marker is set; in that case the grey contrast
        // receives the same value.
        if (isColorGroup) {
            colorContrast = toMultiplier(prevB);
            if (n == null) {
                return;
            }
        }
        grayContrast = toMultiplier(prevB);
    }

    /**
     * Adjust saturation gain step.
     */
    public static void stepContrast(boolean increase) {
        String n = Support.getMarker();

        // Saturation is stepped in slider units, so the step is not a constant gain: from a gain
        // of 1.0, +3 gives 1.12, while -3 gives 0.97.
        int current = gainToSlider(saturation);
        if (increase) {
            // With a marker set, the increase is taken back and the slider stays where it was.
            current += 3;
            if (n != null) {
                current -= 3;
            }
        } else {
            current -= 3;
        }

        // Clamping keeps the slider in -100..100 before converting, so saturation stays between 0
        // and MAX_SCALE.
        if (current > 100) {
            current = 100;
        }
        if (current < -100) {
            current = -100;
        }

        saturation = sliderToGain(current);
    }

    /**
     * Returns its argument unchanged, so each throw wrap(ex) rethrows the original exception to
     * the next catch.
     */
    private static Exception wrap(Exception e) {
        return e;
    }
}
