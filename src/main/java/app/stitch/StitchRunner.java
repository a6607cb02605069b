/*
 * Runs an external stitching executable as a child process and reports its output to a PanelView.
 * A runner is built from an input path, an output path and an OutputLayout, and its public option
 * fields can then be changed. run checks them with validate, turns them into a command line, runs
 * it in the executable's own folder, and logs the captured output and the exit code. exportImage
 * wraps this for a DbRecord: the record's stitched flag decides the input and the layout, it
 * resolves an output path, and it reports failures to a progress listener. Paths, option flags and
 * messages come from the string table decoded in the static initializer, which also sets rootDir
 * and initialized.
 */
package app.stitch;

import java.io.StringWriter;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import annotations.NotNull;
import annotations.Nullable;
import observers.AppConfig;
import unnamed.AppPaths;
import unnamed.ArrayUtil;
import unnamed.CommandRunner;
import unnamed.DbRecord;
import unnamed.DirectoryResolver;
import unnamed.ExportOption;
import unnamed.ImageFormat;
import unnamed.MetaKey;
import unnamed.Messages;
import unnamed.PanelView;
import unnamed.Platform2;
import unnamed.ProgressListener3;

public class StitchRunner {
    
    /**
     * Base folder for the executable on Windows; it is assigned at the end of the static
     * initializer, after the string table it is built from.
     */
    private static final Path rootDir;
    
    public final @NotNull Path inputPath;
    public final @NotNull Path outputPath;
    public final @NotNull OutputLayout layout;
    
    /**
     * Option values that run sends to the executable; validate requires bandSize, blockSize,
     * levels and scale to be at least 1, blendWidth to be at least 0 and minOverlap to be at least
     * 0.05.
     */
    public boolean enabled = true;
    public int bandSize = 16;
    public int blockSize = 8;
    public int blendWidth = 0;
    public int scale = 1;
    public int levels = 2;
    public float minOverlap = 0.50f;
    public boolean lockExposure = true;
    public int passes = 1;
    public int threads = 1;
    /**
     * Passed as one single argument after its flag, without being split on spaces.
     */
    public @NotNull String extraArgs = "";
    
    public final @NotNull PanelView logger;
    
    public static Path getExecutablePath() {
        ArrayUtil[] cache = FeatureMatching.getCache();
        // On Windows the result is rootDir plus one of two fixed relative paths, and the first is
        // used only when initialization has finished and the feature cache is non-null; on other
        // platforms the root from the directory resolver is used directly.
        if (Platform2.isWindows()) {
            Path algPath;
            if (isInitialized()) {
                algPath = Paths.get(
                    strings[15], strings[11], strings[23], strings[8], strings[3]);
                if (cache == null) {
                    algPath = Paths.get(
                        strings[24], strings[5], strings[22], strings[31], strings[1]);
                }
            } else {
                algPath = Paths.get(
                    strings[24], strings[5], strings[22], strings[31], strings[1]);
            }
            return rootDir.resolve(algPath);
        } else {
            return Paths.get(DirectoryResolver.getInstance().getRoot());
        }
    }
    
    private static boolean isInitialized() {
        // Reads the flag that is set true at the end of the static initializer.
        return initialized;
    }
    
    public StitchRunner(final @NotNull Path in,
            final @NotNull Path out,
            @Nullable OutputLayout layout,
            @Nullable PanelView panel) {
        this.inputPath = Objects.requireNonNull(in);
        this.outputPath = Objects.requireNonNull(out);
        // A missing layout falls back to FOLDER and a missing panel to ExportOption.DEFAULT, so
        // later code calls logger without null checks.
        this.layout = layout != null ? layout : OutputLayout.FOLDER;
        this.logger = panel != null ? panel : ExportOption.DEFAULT;
    }
    
    public StitchRunner(final @NotNull Path in,
            final @NotNull Path out,
            @Nullable OutputLayout layout) {
        this(in, out, layout, null);
    }
    
    public StitchRunner(final @NotNull Path in,
            final @NotNull Path out) {
        this(in, out, null);
    }
    
    public int run() {
        // Invalid settings give -1 before any process starts; validate logs the specific path
        // problem when there is one.
        if (!validate()) {
            logger.error(strings[30]);
            return -1;
        }
        List<String> args = new ArrayList<>();
        // The arguments go in this order: executable, input, output, the layout name in lower
        // case, then flag and value pairs; for example, layout FOLDER adds "folder".
        args.add(getExecutablePath().toString());
        args.add(inputPath.toString());
        args.add(outputPath.toString());
        args.add(layout.name().toLowerCase());
        
        // Option pairs are added only after class initialization has finished.
        if (isInitialized()) {
            args.add(strings[12]);
            args.add(Boolean.toString(enabled));
            args.add(strings[13]);
            args.add(Integer.toString(bandSize));
            args.add(strings[28]);
            args.add(Integer.toString(blockSize));
            args.add(strings[27]);
            args.add(Integer.toString(blendWidth));
            args.add(strings[16]);
            args.add(Integer.toString(scale));
            args.add(strings[26]);
            args.add(Integer.toString(levels));
            args.add(strings[20]);
            args.add(Float.toString(minOverlap));
            args.add(strings[18]);
            args.add(Boolean.toString(lockExposure));
            
            // passes and threads are sent only when they differ from the default of 1, and
            // extraArgs only when it is non-empty, so default values leave these flags off the
            // command line.
            if (passes != 1) {
                args.add(strings[4]);
                args.add(Integer.toString(passes));
            }
            
            if (threads != 1) {
                args.add(strings[32]);
                args.add(Integer.toString(threads));
            }
            
            if (!extraArgs.isEmpty()) {
                args.add(strings[34]);
                args.add(extraArgs);
            }
        }
        
        // Collects the output of the child process so it can be printed to the logger once the
        // process ends; 1000 is only the starting buffer size.
        StringWriter out = new StringWriter(1000);
        // The working directory is the executable's folder, found by calling getExecutablePath a
        // second time.
        int errorCode = CommandRunner.execute(
                out,
                getExecutablePath().getParent().toFile(),
                args.toArray(new String[0])
        );
        // Output is printed first, then the exit code, and then finish is called whatever the code
        // is; a nonzero code is returned here, not logged as an error.
        logger.print(out.toString());
        logger.print(strings[0] + errorCode);
        logger.finish();
        return errorCode;
    }
    
    public boolean validate() {
        Path execPath = getExecutablePath();
        
        // Path checks log which path is missing, while the numeric checks below return false
        // without a message, which run then reports with its general error.
        if (!execPath.toFile().exists()) {
            logger.error(execPath + strings[29]);
            return false;
        }
        if (!inputPath.toFile().exists()) {
            logger.error(inputPath + strings[17]);
            return false;
        }
        if (!outputPath.toFile().exists()) {
            logger.error(outputPath + strings[17]);
            return false;
        }
        
        if (layout == null) {
            return false;
        }
        else if (bandSize < 1) {
            return false;
        }
        else if (blockSize < 1) {
            return false;
        }
        else if (blendWidth < 0) {
            return false;
        }
        else if (levels < 1) {
            return false;
        }
        else if (minOverlap < 0.05f) {
            return false;
        }
        else if (scale < 1) {
            return false;
        }
        return true;
    }
    
    public static boolean exportImage(final @NotNull DbRecord img) {
        // The listener's label is built from a localized message plus the record name, and finish
        // is called on it after the export whatever the result.
        var listener = AppConfig.getInstance().newListener(
            Messages.get(strings[25])
            + strings[9]
            + img.getName()
        );
        listener.setTitle(Messages.get(strings[33]));
        boolean ok = exportImage(img, listener);
        listener.finish();
        return ok;
    }
    
    public static boolean exportImage(
            final @NotNull DbRecord img,
            @Nullable ProgressListener3 listener) {
        // A cancelled record stops before any output path is resolved.
        if (img.isCancelled()) {
            listener.error(strings[19]);
            return false;
        }
        
        Path output;
        try {
            // When resolveOutput throws FileAlreadyExistsException, the exception goes to the
            // listener and the export returns false.
            output = AppPaths.resolveOutput(img.getTargetSize(), 100f);
        } catch (FileAlreadyExistsException ex) {
            listener.fail(ex);
            return false;
        }
        Path input = img.getOutputDir();
        // A stitched record is exported from its whole output folder with STITCHED_UHD_FOLDER;
        // otherwise the JPG named by the record's NAME metadata inside that folder is exported
        // with SINGLE_IMAGE.
        if (!img.isStitched()) {
            String name = img.getMetaData().get(MetaKey.NAME);
            input = input.resolve(ImageFormat.JPG.fileName(name, false));
        }
        
        StitchRunner runner = new StitchRunner(
                input,
                output,
                img.isStitched()
                        ? OutputLayout.STITCHED_UHD_FOLDER
                        : OutputLayout.SINGLE_IMAGE,
                listener
        );
        // The listener also serves as the runner's logger, so the process output appears in the
        // export progress.
        runner.enabled = true;
        // Any nonzero exit code counts as failure, including -1 from failed validation.
        if (runner.run() != 0) {
            listener.error(strings[6]);
            return false;
        }
        return true;
    }
    
    private static final String[] strings;
    
    /**
     * Set true only at the end of the static initializer; isInitialized reads it.
     */
    private static final Boolean initialized;
    
    static {
        // Decodes the string table in two parts, each with its own key.
        String[] decoded = new String[35];
        int count = 0;
        
        String data = "";
        int dataLength = "".length();
        // Records use the same layout as the string table in FeatureSet: a length character
        // followed by that many characters, each XORed with the part key and a mask that repeats
        // every seven positions; the two parts use keys 77 and then 3.
        char chunkLength = '!';
        int position = -1;
        int key = 77;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 47;
                        break;
                    case 1:
                        mask = 21;
                        break;
                    case 2:
                        mask = 9;
                        break;
                    case 3:
                        mask = 81;
                        break;
                    case 4:
                        mask = 35;
                        break;
                    case 5:
                        mask = 35;
                        break;
                    default:
                        mask = 13;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            // count advances once per record, so the records across both parts fill the 35 slots
            // in order.
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            data = "";
            dataLength = "".length();
            chunkLength = '!';
            position = -1;
            key = 3;
            lastPart = true;
        }
        strings = decoded;
        initialized = true;
        // This must come after the decoding loop because rootDir is built from five decoded
        // entries; getExecutablePath resolves its Windows path against it.
        rootDir = Paths.get(strings[10], strings[21], strings[2], strings[14], strings[7]);
    }
    
    
}
