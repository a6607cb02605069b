package app.stitch;

import java.io.File;
import java.io.StringWriter;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import annotations.NonNull;
import annotations.Nullable;

import unnamed.AppSettings;

import unnamed.AppEnvironment;
import unnamed.AppPaths;
import unnamed.BaseScan;
import unnamed.DebugFlags;
import unnamed.ExpandableView;
import unnamed.ExportMode;
import unnamed.ImageFormat;
import unnamed.Log2;
import unnamed.Messages;
import unnamed.MetaKeys;
import unnamed.Stitcher;

public class StitchTask {

    @NonNull
    public final Path inputPath;

    @NonNull
    public final Path outputPath;

    @NonNull
    public final OutputMode outputMode;

    public boolean overwrite = true;
    public int maxFeatures = 16;
    public int blendWidth = 8;
    public int seamMargin = 0;
    public int numBands = 1;
    public int warpMode = 2;
    public float threshold = .5f;
    public boolean exposureCompensation = true;

    public int cropMode = 1;
    public int blendMode = 1;

    @NonNull
    public final unnamed.ExpandableView log;

    @NonNull
    public String extraArgs = "";

    private static final Path stitcherDir;
    private static final Boolean initialized;

    private static final String[] texts;

    // Decodes the string table: each chunk of a blob is XOR-ed with the blob's key and a 7-entry mask.
    static {
        String[] decoded = new String[35];
        int count = 0;
        String blob = "";
        int blobLength = "".length();
        char chunkLength = '\u0014';
        int pos = -1;
        int key = 121;
        boolean secondBlob = false;
        while (true) {
            pos++;
            char[] chars = blob.substring(pos, pos + chunkLength).toCharArray();
            int idx = 0;
            do {
                int mask;
                switch (idx % 7) {
                    case 0:
                        mask = 125;
                        break;
                    case 1:
                        mask = 12;
                        break;
                    case 2:
                        mask = 16;
                        break;
                    case 3:
                        mask = 103;
                        break;
                    case 4:
                        mask = 10;
                        break;
                    case 5:
                        mask = 7;
                        break;
                    default:
                        mask = 11;
                        break;
                }
                chars[idx] = (char) (chars[idx] ^ (key ^ mask));
                idx++;
            } while (idx < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += chunkLength) < blobLength) {
                chunkLength = blob.charAt(pos);
                continue;
            }
            if (secondBlob) {
                break;
            }
            blob = "";
            blobLength = "".length();
            chunkLength = '\u0003';
            pos = -1;
            key = 38;
            secondBlob = true;
        }
        texts = decoded;
        initialized = true;
        stitcherDir = Paths.get(texts[16], texts[23], texts[26], texts[0], texts[11]);
    }

    public static Path getStitcherPath() {
        int mode = FeatureMatching.getMode();
        if (DebugFlags.isEnabled()) {
            // relative location of the stitcher executable inside the bundled stitcher directory
            Path p;
            if (initialized) {
                p = Paths.get(texts[1], texts[14], texts[8], texts[27], texts[28]);
                if (mode != 0) {
                    p = Paths.get(texts[4], texts[32], texts[15], texts[5], texts[9]);
                }
            } else {
                p = Paths.get(texts[4], texts[32], texts[15], texts[5], texts[9]);
            }
            return StitchTask.stitcherDir.resolve(p);
        }
        else {
            AppEnvironment e = AppEnvironment.getInstance();
            return Paths.get(e.getStitcherPath());
        }
    }

    public StitchTask(@NonNull Path inputPath, @NonNull Path outputPath, @Nullable OutputMode outputMode, @Nullable ExpandableView log) {
        this.inputPath = Objects.requireNonNull(inputPath);
        this.outputPath = Objects.requireNonNull(outputPath);
        this.outputMode = outputMode != null ? outputMode : OutputMode.FOLDER;
        this.log = log != null ? log : ExportMode.DEFAULT;
    }

    public StitchTask(@NonNull Path inputPath, @NonNull Path outputPath, @Nullable OutputMode outputMode) {
        this(inputPath, outputPath, outputMode, null);
    }

    public StitchTask(@NonNull Path inputPath, @NonNull Path outputPath) {
        this(inputPath, outputPath, null);
    }

    public int run() {
        if (! validate()) {
            log.error( texts[ 24 ]);
            return -1;
        }
        List<String> argList = new ArrayList<>();
        argList.add(getStitcherPath().toString());
        argList.add(inputPath.toString());
        argList.add(outputPath.toString());
        argList.add(outputMode.name().toLowerCase());
        if (StitchTask.initialized) {
            argList.add( texts[ 13 ] );
            argList.add(Boolean.toString(overwrite));
            argList.add( texts[ 29 ] );
            argList.add(Integer.toString(maxFeatures));
            argList.add( texts[ 12 ] );
            argList.add(Integer.toString(blendWidth));
            argList.add( texts[ 18 ] );
            argList.add(Integer.toString(seamMargin));
            argList.add( texts[ 25 ] );
            argList.add(Integer.toString(numBands));
            argList.add( texts[ 21 ] );
            argList.add(Integer.toString(warpMode));
            argList.add( texts[ 19 ] );
            argList.add(Float.toString(threshold));
            argList.add( texts[ 22 ] );
            argList.add(Boolean.toString(exposureCompensation));
            if (cropMode != 1) {
                argList.add( texts[ 30 ] );
                argList.add( Integer.toString(cropMode) );
            }
            if( blendMode != 1 ) {
                argList.add( texts[ 33 ] );
                argList.add( Integer.toString(blendMode) );
            }
            if( ! extraArgs.isEmpty() ) {
                argList.add( texts[ 31 ] );
                argList.add( extraArgs );
            }
        }
        StringWriter writer1 = new StringWriter(1000);
        File workingDirectory = StitchTask.getStitcherPath().getParent().toFile();
        int result = Stitcher.run(
                writer1,
                workingDirectory,
                argList.toArray(new String[0]));
        String fullOutput = writer1.toString();
        log.info(fullOutput);
        log.info( texts[ 7 ] + result);
        log.finish();
        return result;
    }

    public boolean validate() {
        Path stitchExePath = getStitcherPath();
        if (! stitchExePath.toFile().exists()) {
            log.error(stitchExePath
                    + texts[ 34 ]);
            return false;
        }
        if (! inputPath.toFile().exists()) {
            log.error(inputPath + texts[ 6 ]);
            return false;
        }
        if (! outputPath.toFile().exists()) {
            log.error(outputPath + texts[ 6 ]);
            return false;
        }
        if (outputMode == null) {
            return false;
        }
        if (maxFeatures < 1) {
            return false;
        }
        if (blendWidth < 1) {
            return false;
        }
        if (seamMargin < 0) {
            return false;
        }
        if (warpMode < 1) {
            return false;
        }
        if (threshold < 0.05f) {
            return false;
        }
        if (numBands < 1) {
            return false;
        }
        return true;
    }

    public static boolean stitch(@NonNull BaseScan scan) {
        AppSettings settings = AppSettings.getInstance();
        Log2 log = settings.createLog(Messages.get( texts[ 3 ]) + texts[ 2 ] + scan.getName());
        log.setTitle( Messages.get( texts[ 10 ] ));
        boolean result = stitchWithLog(scan, log);
        log.finish();
        return result;
    }

    public static boolean stitchWithLog(@NonNull BaseScan scan, @Nullable Log2 log) {
        if( scan.hasErrors() ) {
            log.error( texts[ 17 ] );
            return false;
        }
        Path outputPath;
        try {
            outputPath = AppPaths.createOutputDir(scan.getOutputBase(), 100);
        }
        catch (FileAlreadyExistsException x) {
            log.logException(x);
            return false;
        }
        Path inputPath = scan.getPath();
        if (! scan.isUhd()) {
            String firstImg = scan.getMetadata().get(MetaKeys.FIRST_IMAGE);
            inputPath = inputPath.resolve(ImageFormat.JPG.toFileName( firstImg, false ));
        }
        OutputMode outputMode = (scan.isUhd() ? OutputMode.STITCHED_UHD_FOLDER : OutputMode.SINGLE_IMAGE);
        StitchTask task = new StitchTask(inputPath, outputPath, outputMode, log);
        task.overwrite = true;
        if( task.run() != 0) {
            log.error( texts[ 20 ] );
            return false;
        }
        return true;
    }

}
