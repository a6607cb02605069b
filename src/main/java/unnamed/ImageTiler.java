package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import app.bundle.Orientation;

import measure.Angle;
import measure.Matrix;
import geometry.Vector3;

import java.awt.AlphaComposite;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Path;
import java.util.Date;
import java.util.Objects;

import javax.imageio.ImageIO;
import javax.imageio.ImageReadParam;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import org.apache.commons.io.FilenameUtils;

public class ImageTiler {

    private static int margin;
    private static int borderWidth;
    private static int canvasSize;
    private static int tileUnit;

    public int tileSpan = -1;
    public boolean blendEdges = true;
    public boolean writePreview = false;
    public int previewSize = 4096;
    private String namePrefix;
    @Nullable
    private StringTable source;
    private int progress;
    float percent;
    DbRecord job;
    private BufferedImage image;
    @NotNull
    private Path outputDir;
    @NotNull
    private File sourceFile;
    private int index;
    @NotNull
    private String baseName;
    public Settings settings;
    private String label;
    public String author;
    public String description;
    public int quality;
    public String caption;
    public Date timestamp;
    private int angle;
    private int scale;
    private int brightness;
    public int widthThreshold;
    private double offset;
    private Angle origin;
    private Vector3 axisX;
    private Vector3 axisY;
    private Vector3 axisZ;
    public int minWidth;
    @NotNull
    private ProgressListener3 reporter;
    private static ArrayUtil[] flags;
    private static final String[] strings;

    static {
        final String[] table = new String[55];
        int count = 0;
        ImageTiler.setFlags(new ArrayUtil[3]);
        // Two packed blobs: after the first segment, every segment is preceded by its length,
        // and each character is masked with the blob's key and a position-dependent value.
        final String[] blobs = { "", "" };
        final char[] firstLengths = { '\u0006', '\u000f' };
        for (int pass = 0; pass < blobs.length; pass++) {
            final String blob = blobs[pass];
            final int length = blob.length();
            final int key = pass == 0 ? 70 : 115;
            int segmentLength = firstLengths[pass];
            int pos = -1;
            do {
                pos++;
                final char[] chars = blob.substring(pos, pos + segmentLength).toCharArray();
                for (int i = 0; i < chars.length; i++) {
                    final int mask;
                    switch (i % 7) {
                        case 0:
                            mask = 99;
                            break;
                        case 1:
                            mask = 60;
                            break;
                        case 2:
                            mask = 99;
                            break;
                        case 3:
                            mask = 108;
                            break;
                        case 4:
                            mask = 6;
                            break;
                        case 5:
                            mask = 7;
                            break;
                        default:
                            mask = 86;
                            break;
                    }
                    chars[i] = (char) (chars[i] ^ (key ^ mask));
                }
                table[count++] = new String(chars).intern();
                pos += segmentLength;
                if (pos < length) {
                    segmentLength = blob.charAt(pos);
                }
            } while (pos < length);
        }
        strings = table;
        ImageTiler.margin = 0;
        ImageTiler.borderWidth = 0;
        ImageTiler.canvasSize = 1024;
        ImageTiler.tileUnit = 128;
    }

    public Angle getOrigin() {
        return origin;
    }

    public void setOrigin(Angle origin) {
        this.origin = origin;
    }

    private double getOffset() {
        return offset;
    }

    public Path getOutputPath() {
        return this.outputDir.resolve(this.getBaseName());
    }

    public Path getTilePath() {
        return this.getOutputPath().resolve(DbRecord.R.suffixed(this.getBaseName(), true));
    }

    protected ImageTiler() {
        this.namePrefix = strings[27];
        this.progress = "".length();
        this.author = "";
        this.description = "";
        this.quality = "".length();
        this.caption = "";
        this.timestamp = new Date();
        this.angle = "".length();
        this.scale = 1;
        this.brightness = 255;
        this.widthThreshold = 35000;
        this.offset = -1.25;
        this.origin = new Angle(0.0, 0.0, 0.0);
        this.axisX = new Vector3(1.0, 0.0, 0.0);
        this.axisY = new Vector3(0.0, 1.0, 0.0);
        this.axisZ = new Vector3(0.0, 0.0, 1.0);
        this.minWidth = 5000;
        this.reporter = ExportOption.DEFAULT;
    }

    public ImageTiler(final int index, @NotNull final String baseName, @NotNull final Settings settings, @NotNull final File file, @NotNull final Path outputDir) {
        this.namePrefix = strings[18];
        this.progress = "".length();
        this.author = "";
        this.description = "";
        this.quality = "".length();
        this.caption = "";
        this.timestamp = new Date();
        this.angle = "".length();
        this.scale = 1;
        this.brightness = 255;
        this.widthThreshold = 35000;
        this.offset = -1.25;
        this.origin = new Angle(0.0, 0.0, 0.0);
        this.axisX = new Vector3(1.0, 0.0, 0.0);
        this.axisY = new Vector3(0.0, 1.0, 0.0);
        this.axisZ = new Vector3(0.0, 0.0, 1.0);
        this.minWidth = 5000;
        this.reporter = ExportOption.DEFAULT;
        this.index = index;
        this.baseName = Objects.requireNonNull(baseName);
        this.sourceFile = Objects.requireNonNull(file);
        this.outputDir = Objects.requireNonNull(outputDir);
        this.settings = Objects.requireNonNull(settings);
    }

    public ImageTiler(@NotNull final DbRecord job, @Nullable final ProgressListener3 reporter) {
        this(job.getIndex(), job.getName(), job.getSettings(), job.getFile().toFile(), job.getPath().getParent());
        this.job = job;
        this.caption = DbRecord.label(job);
        this.blendEdges = true;
        this.writePreview = false;
        this.previewSize = 4096;
        this.minWidth = 4096;
        if (reporter != null) {
            this.reporter = reporter;
        }
        this.setOrigin(job.getAngle());
    }

    public ImageTiler(@NotNull final DbRecord job, @NotNull final BufferedImage image, final Path outputDir, final String suffix) {
        final ArrayUtil[] flags = getFlags();
        this.namePrefix = ImageTiler.strings[27];
        this.progress = "".length();
        this.author = "";
        this.description = "";
        this.quality = "".length();
        this.caption = "";
        this.timestamp = new Date();
        this.angle = "".length();
        this.scale = 1;
        this.brightness = 255;
        this.widthThreshold = 35000;
        this.offset = -1.25;
        this.origin = new Angle(0.0, 0.0, 0.0);
        this.axisX = new Vector3(1.0, 0.0, 0.0);
        this.axisY = new Vector3(0.0, 1.0, 0.0);
        this.axisZ = new Vector3(0.0, 0.0, 1.0);
        this.minWidth = 5000;
        this.reporter = ExportOption.DEFAULT;
        this.job = job;
        this.image = image;
        this.outputDir = outputDir;
        this.baseName = job.getBaseName();
        this.sourceFile = outputDir.resolve(suffix).toFile();
        this.axisX = job.getAxisX();
        this.axisY = job.getAxisY();
        this.axisZ = job.getAxisZ();
        this.origin = job.getOrigin();
        if (flags == null) {
            ArrayUtil.store(new ArrayUtil[5]);
        }
    }

    public ImageTiler(@NotNull final StringTable source, @NotNull final Path outputDir) {
        this.namePrefix = ImageTiler.strings[27];
        this.progress = "".length();
        this.author = "";
        this.description = "";
        this.quality = "".length();
        this.caption = "";
        this.timestamp = new Date();
        this.angle = "".length();
        this.scale = 1;
        this.brightness = 255;
        this.widthThreshold = 35000;
        this.offset = -1.25;
        this.origin = new Angle(0.0, 0.0, 0.0);
        this.axisX = new Vector3(1.0, 0.0, 0.0);
        this.axisY = new Vector3(0.0, 1.0, 0.0);
        this.axisZ = new Vector3(0.0, 0.0, 1.0);
        this.minWidth = 5000;
        this.reporter = ExportOption.DEFAULT;
        this.source = Objects.requireNonNull(source);
        this.index = source.getIndex();
        this.baseName = source.getBaseName();
        this.outputDir = Objects.requireNonNull(outputDir);
        this.settings = source.getSettings();
        this.label = "";
        this.sourceFile = this.source.getFile();
        if (ArrayUtil.current() == null) {
            setFlags(new ArrayUtil[5]);
        }
    }

    public String getSourceName() {
        return FilenameUtils.getBaseName(this.sourceFile.getName());
    }

    public String getBaseName() {
        return this.baseName;
    }

    @Nullable
    protected Dimension getImageSize() {
        return Checks.dimensionsOf(this.sourceFile);
    }

    /**
     * Update the progress indicator to inform the user of the current status of the generator.
     * @param progress The progress indicator to update
     * @param cumulative Whether the new value starts from {@code increment} instead of the current value
     * @param increment The base value used when this update is cumulative
     * @param amount The amount of progress in this update
     * @param message The message for this update
     */
    final void updateProgress(final ViewState progress, final boolean cumulative, final float increment, final float amount, final String message) {
        final ArrayUtil[] flags = getFlags();
        if (progress == null) {
            return;
        }
        final int percent = progress.getPercent();
        float n = percent;
        if (cumulative) {
            n = increment + amount;
            if (flags == null) {
                n += amount;
            }
        }
        else {
            n += amount;
        }
        if (percent != (int)n) {
            final int n2 = (int)n;
            progress.setPercent(n2);
            if (this.source != null) {
                this.source.setProgress(n2);
                if (message != null) {
                    this.source.setLabel(message);
                }
            }
        }
    }

    public BufferedImage readRegion(final ViewState viewState, final float weight, final Rectangle rectangle, final boolean cumulative) {
        try {
            BufferedImage read = null;
            int current = 0;
            if (viewState != null) {
                current = viewState.getPercent();
            }
            this.percent = current;
            try (FileInputStream fileInputStream = new FileInputStream(this.sourceFile)) {
                final ImageReader imageReader = ImageIO.getImageReadersBySuffix(FilenameUtils.getExtension(this.sourceFile.toString()).toUpperCase()).next();
                imageReader.setInput(ImageIO.createImageInputStream(fileInputStream), false);
                imageReader.addIIOReadProgressListener(new ReadListener(this, weight, viewState, cumulative, imageReader));
                if (rectangle == null) {
                    read = imageReader.read(0);
                }
                else {
                    final ImageReadParam defaultReadParam = imageReader.getDefaultReadParam();
                    defaultReadParam.setSourceRegion(rectangle);
                    try {
                        read = imageReader.read(0, defaultReadParam);
                    }
                    catch (Exception ex) {
                        Log.logger.debug(Log.describe(ex));
                    }
                }
                imageReader.removeAllIIOReadProgressListeners();
                if (imageReader.getInput() != null) {
                    if (imageReader.getInput() instanceof ImageInputStream) {
                        ((ImageInputStream)imageReader.getInput()).close();
                    }
                }
                imageReader.dispose();
                return read;
            }
        }
        catch (Exception e) {
            Log.logger.error(Log.describe(e));
            return null;
        }
    }

    public static Zone[] createSteps() {
        return new Zone[] { new Zone(0.0f, 1.0f), new Zone(1.0f, 14.0f), new Zone(14.0f, 20.0f), new Zone(20.0f, 30.0f), new Zone(30.0f, 70.0f, 50), new Zone(70.0f, 85.0f), new Zone(85.0f, 100.0f) };
    }

    public boolean renderTiles(@NotNull final ViewState viewState) {
        final ArrayUtil[] flags = getFlags();
        final ZoneSet zones = viewState.getZones();
        ZoneSet zoneSet = null;
        if (zones != null) {
            final Zone zone = zones.getZone();
            if (zone != null) {
                Zone zone2 = zone.next().getZone();
                if (zone2 == null) {
                    zone2 = zone;
                }
                zoneSet = new ZoneSet(zone2, createSteps());
            }
        }
        int current = 0;
        if (viewState != null) {
            current = viewState.getPercent();
        }
        float remaining = 100.0f - current;
        this.updateProgress(viewState, false, 0.0f, remaining * 0.01f, ImageTiler.strings[12]);
        if (zoneSet != null) {
            zoneSet.report(new StatusMessage(ImageTiler.strings[50]));
        }
        final Dimension dimension = this.getImageSize();
        if (this.job != null) {
            this.job.getSession().setPreview(dimension);
        }
        if (dimension == null) {
            final String message = ImageTiler.strings[46] + String.valueOf(this.sourceFile);
            this.reporter.error(message);
            this.updateProgress(viewState, false, 0.0f, -1.0f, message);
            return false;
        }
        BufferedImage image;
        if (dimension.width >= this.widthThreshold) {
            image = this.readHalves(viewState, 0.14f, dimension, null);
        }
        else {
            image = this.readWhole(viewState, 0.14f, null);
        }
        if (image == null) {
            return false;
        }
        if (zoneSet != null) {
            zoneSet.report(new StatusMessage(ImageTiler.strings[14]));
        }
        final Path outputPath = this.getOutputPath();
        AppPaths.ensureExists(outputPath);
        final Path path = outputPath.resolve(ImageTiler.strings[19]);
        AppPaths.ensureExists(path);
        int width = dimension.width;
        int height = dimension.height;
        final Dimension dimension2 = new Dimension(dimension);
        if (this.writePreview) {
            Log.logger.debug(ImageTiler.strings[22]);
            final BufferedImage resize = Checks.resize(image, this.previewSize, this.previewSize / 2);
            Log.logger.debug(ImageTiler.strings[48]);
            final boolean saved = Checks.save(resize, path.resolve(this.baseName + this.namePrefix + (this.source != null ? this.source.getFormat().getExtension() : ImageFormat.JPG.getExtension())), ImageFormat.JPG);
            Log.logger.debug(ImageTiler.strings[28] + saved);
        }
        this.updateProgress(viewState, false, 0.0f, remaining * 0.05f, ImageTiler.strings[49]);
        if (zoneSet != null) {
            zoneSet.report(new StatusMessage(ImageTiler.strings[9]));
        }
        final int tileInnerSize = ImageTiler.canvasSize - 2 * ImageTiler.margin;
        final int rows = height / tileInnerSize;
        this.tileSpan = rows * 2;
        final int targetWidth = tileInnerSize * this.tileSpan;
        final int targetHeight = targetWidth / 2;
        if (targetWidth != width) {
            this.reporter.log(ImageTiler.strings[20]);
            image = Checks.resize(image, targetWidth, targetHeight);
            Log.logger.debug(ImageTiler.strings[41]);
            MemoryStats.update(true);
            final Runtime runtime = Runtime.getRuntime();
            runtime.freeMemory();
            runtime.gc();
            Log.logger.debug(ImageTiler.strings[24]);
            MemoryStats.update(true);
            width = targetWidth;
            height = targetHeight;
            dimension2.setSize(width, height);
        }
        this.updateProgress(viewState, false, 0.0f, remaining * 0.1f, ImageTiler.strings[52]);
        if (zoneSet != null) {
            zoneSet.report(new StatusMessage(ImageTiler.strings[1]));
        }
        if (this.blendEdges) {
            final BufferedImage leftCrop = (ImageTiler.margin != 0) ? Checks.crop(image, 0, 0, ImageTiler.margin, height) : null;
            final BufferedImage rightCrop = (ImageTiler.margin != 0) ? Checks.crop(image, width - 1 - ImageTiler.margin, 0, ImageTiler.margin, height) : null;
            final BufferedImage leftEdge = (leftCrop != null) ? Checks.flip(leftCrop) : null;
            final BufferedImage rightEdge = (rightCrop != null) ? Checks.flip(rightCrop) : null;
            Log.logger.debug(ImageTiler.strings[26]);
            int now = 0;
            if (viewState != null) {
                now = viewState.getPercent();
            }
            this.percent = now;
            remaining = 100 - now;
            final int total = this.tileSpan * rows;
            ZoneNode group = null;
            if (zoneSet != null) {
                final Zone zone = zoneSet.getZone();
                group = zone.next();
                zone.next().setStepCount(total);
            }
            // without flags the first tile is written before the bound is checked
            for (int tile = 0; tile < total || (tile == 0 && flags == null); tile++) {
                this.writeTile(image, ImageTiler.margin, this.tileSpan, rows, tile, path, this.label, ImageTiler.strings[19], this.getBaseName(), leftEdge, rightEdge);
                final float share = tile * 100 / total * 0.69f;
                this.updateProgress(viewState, true, this.percent, share, ImageTiler.strings[29] + tile + "");
                if (group != null) {
                    group.report(new StatusMessage(String.format(ImageTiler.strings[35], tile + 1, total)));
                }
            }
        }
        this.updateProgress(viewState, false, 0.0f, remaining * 0.1f, ImageTiler.strings[42]);
        if (zoneSet != null) {
            zoneSet.report(new StatusMessage(ImageTiler.strings[21]));
        }
        int size = ImageTiler.tileUnit * this.tileSpan;
        if (dimension.width <= this.minWidth) {
            size = dimension.width;
        }
        if (size < this.minWidth) {
            size = this.minWidth;
        }
        final int half = size / 2;
        MemoryStats.update(true);
        this.reporter.log(ImageTiler.strings[37]);
        final BufferedImage resize2 = Checks.resize(image, size, half);
        this.reporter.log(ImageTiler.strings[54]);
        MemoryStats.update(true);
        final Runtime runtime2 = Runtime.getRuntime();
        runtime2.freeMemory();
        runtime2.gc();
        Log.logger.debug(ImageTiler.strings[24]);
        MemoryStats.update(true);
        final BufferedImage resize3 = Checks.resize(resize2, size, half, ImageTiler.borderWidth);
        final File file = path.resolve(FileTypes.forFile(this.sourceFile).build(Session2.keyed(MetaKey.NAME, this.baseName, true), true)).toFile();
        final boolean saved = Checks.save(resize3, file, ImageFormat.of(file));
        this.reporter.log(ImageTiler.strings[28] + saved);
        final int steps = 0;
        final String extra = "";
        final Matrix fromAxes = MatUtil.fromAxes(this.axisX, this.axisY, this.axisZ, this.origin);
        if (this.job != null) {
            this.job.setMatrix(fromAxes);
            final Session2 session = this.job.getSession();
            session.setSize(dimension);
            session.setPreview(dimension2);
            session.setBaseName(this.baseName);
            session.setTileSpan(this.tileSpan);
            session.setMargin(ImageTiler.margin);
            session.setOffset(this.offset);
            session.setSteps(steps);
            this.job.setWritten(true);
            session.setLabel(ImageTiler.strings[30]);
            this.job.setAngleIndex(this.angle);
            this.job.setScale(this.scale);
            this.job.setBrightness(this.brightness);
            this.job.setDescription(this.description);
            this.job.setOutput(new BrowserLauncher(this.author, Path.class));
            this.job.setTimestamp(this.timestamp);
            this.job.setSourceName(this.getSourceName());
            this.job.getMetadata().put(ImageTiler.strings[47], (Object) ImageTiler.strings[32]);
            this.job.setComplete(false);
        }
        if (this.job == null || flags == null) {
            final Matrix toPose = Coordinates.toPose(fromAxes);
            PictureScanner.scan(this.index, Quality.UHD, outputPath.resolve(DbRecord.R.suffixed(this.getBaseName(), false)), this.getBaseName(), toPose, dimension, dimension2, this.tileSpan, ImageTiler.margin, this.offset, steps, true, extra, ImageTiler.strings[30], this.angle, this.scale, this.brightness, this.description, this.author, this.quality, this.caption, this.timestamp, null, this.settings, this.getSourceName(), Orientation.UNDEFINED, null);
        }
        this.updateProgress(viewState, true, this.percent, 100.0f, ImageTiler.strings[16]);
        if (zoneSet != null) {
            zoneSet.report(new StatusMessage(ImageTiler.strings[36]));
        }
        return true;
    }

    public boolean renderFromBuffer() {
        final ArrayUtil[] flags = getFlags();
        BufferedImage image = this.image;
        if (image == null) {
            return false;
        }
        final Dimension dimension = new Dimension(image.getWidth(), image.getHeight());
        if (this.job != null) {
            this.job.getSession().setPreview(dimension);
        }
        final Path outputPath = this.getOutputPath();
        AppPaths.ensureExists(outputPath);
        final Path path = outputPath.resolve(ImageTiler.strings[40]);
        AppPaths.ensureExists(path);
        int width = dimension.width;
        int height = dimension.height;
        final Dimension dimension2 = new Dimension(dimension);
        if (this.writePreview) {
            Log.logger.debug(ImageTiler.strings[23]);
            final BufferedImage resize = Checks.resize(image, this.previewSize, this.previewSize / 2);
            Log.logger.debug(ImageTiler.strings[51]);
            final boolean saved = Checks.save(resize, path.resolve(this.baseName + this.namePrefix + (this.source != null ? this.source.getFormat().getExtension() : ImageFormat.JPG.getExtension())), ImageFormat.JPG);
            Log.logger.debug(ImageTiler.strings[25] + saved);
        }
        final int n = ImageTiler.canvasSize - 2 * ImageTiler.margin;
        final int rows = height / n;
        this.tileSpan = rows * 2;
        final int targetWidth = n * this.tileSpan;
        final int targetHeight = targetWidth / 2;
        if (targetWidth != width) {
            image = Checks.resize(image, targetWidth, targetHeight);
            Log.logger.debug(ImageTiler.strings[45]);
            MemoryStats.update(true);
            final Runtime runtime = Runtime.getRuntime();
            runtime.freeMemory();
            runtime.gc();
            Log.logger.debug(ImageTiler.strings[10]);
            MemoryStats.update(true);
            width = targetWidth;
            height = targetHeight;
            dimension2.setSize(width, height);
        }
        if (this.blendEdges) {
            final BufferedImage leftCrop = (ImageTiler.margin != 0) ? Checks.crop(image, 0, 0, ImageTiler.margin, height) : null;
            final BufferedImage rightCrop = (ImageTiler.margin != 0) ? Checks.crop(image, width - 1 - ImageTiler.margin, 0, ImageTiler.margin, height) : null;
            final BufferedImage leftEdge = (leftCrop != null) ? Checks.flip(leftCrop) : null;
            final BufferedImage rightEdge = (rightCrop != null) ? Checks.flip(rightCrop) : null;
            Log.logger.debug(ImageTiler.strings[34]);
            final int total = this.tileSpan * rows;
            // without flags the first tile is written before the bound is checked
            for (int tile = 0; tile < total || (tile == 0 && flags == null); tile++) {
                this.writeTile(image, ImageTiler.margin, this.tileSpan, rows, tile, path, this.label, ImageTiler.strings[19], this.getBaseName(), leftEdge, rightEdge);
            }
        }
        int size = ImageTiler.tileUnit * this.tileSpan;
        if (dimension.width <= this.minWidth) {
            size = dimension.width;
        }
        if (size < this.minWidth) {
            size = this.minWidth;
        }
        final int half = size / 2;
        MemoryStats.update(true);
        final BufferedImage resize2 = Checks.resize(image, size, half);
        MemoryStats.update(true);
        final Runtime runtime2 = Runtime.getRuntime();
        runtime2.freeMemory();
        runtime2.gc();
        Log.logger.debug(ImageTiler.strings[24]);
        MemoryStats.update(true);
        final BufferedImage resize3 = Checks.resize(resize2, size, half, ImageTiler.borderWidth);
        final File file = path.resolve(FileTypes.forFile(this.sourceFile).build(Session2.keyed(MetaKey.NAME, this.baseName, true), true)).toFile();
        final boolean saved = Checks.save(resize3, file, ImageFormat.of(file));
        this.reporter.log(ImageTiler.strings[28] + saved);
        final int steps = 0;
        final String extra = "";
        final Matrix fromAxes = MatUtil.fromAxes(this.axisX, this.axisY, this.axisZ, this.origin);
        if (this.job != null) {
            this.job.setMatrix(fromAxes);
            final Session2 session = this.job.getSession();
            session.setSize(dimension);
            session.setPreview(dimension2);
            session.setBaseName(this.baseName);
            session.setTileSpan(this.tileSpan);
            session.setMargin(ImageTiler.margin);
            session.setOffset(this.offset);
            session.setSteps(steps);
            this.job.setWritten(true);
            session.setLabel(ImageTiler.strings[31]);
            this.job.setAngleIndex(this.angle);
            this.job.setScale(this.scale);
            this.job.setBrightness(this.brightness);
            this.job.setDescription(this.description);
            this.job.setOutput(new BrowserLauncher(this.author, Path.class));
            this.job.setTimestamp(this.timestamp);
            this.job.setSourceName(this.getSourceName());
            this.job.getMetadata().put(ImageTiler.strings[0], (Object) ImageTiler.strings[2]);
            this.job.setComplete(false);
            if (flags != null) {
                return true;
            }
        }
        final Matrix toPose = Coordinates.toPose(fromAxes);
        PictureScanner.scan(this.index, Quality.UHD, outputPath.resolve(DbRecord.R.suffixed(this.getBaseName(), false)), this.getBaseName(), toPose, dimension, dimension2, this.tileSpan, ImageTiler.margin, this.offset, steps, true, extra, ImageTiler.strings[30], this.angle, this.scale, this.brightness, this.description, this.author, this.quality, this.caption, this.timestamp, null, this.settings, this.getSourceName(), Orientation.UNDEFINED, null);
        return true;
    }

    /**
     * Read the whole source image, reporting success or failure.
     */
    public BufferedImage readWhole(final ViewState viewState, final float n, final BufferedImage bufferedImage) {
        try {
            final BufferedImage region = this.readRegion(viewState, n, null, "".length() != 0);
            if (region != null) {
                this.reporter.log(ImageTiler.strings[13] + this.getSourceName());
                return region;
            }
        }
        catch (Exception e) {
            Log.logger.error(Log.describe(e));
        }
        this.reporter.error(ImageTiler.strings[53] + this.getSourceName());
        return null;
    }

    @Deprecated
    public BufferedImage readHalves(final ViewState viewState, final float n, final Dimension dimension, final BufferedImage bufferedImage) {
        try {
            final int width = dimension.width;
            int height = dimension.height;
            int left = (int)(0.5 * width);
            final Rectangle rectangle = new Rectangle("".length(), "".length(), left, height);
            Log.logger.info(ImageTiler.strings[7]);
            final BufferedImage leftRegion = this.readRegion(viewState, n, rectangle, "".length() != 0);
            if (leftRegion == null) {
                this.reporter.error(ImageTiler.strings[5]);
                return null;
            }
            MemoryStats.update((boolean)(1 != 0));
            final Rectangle rectangle2 = new Rectangle(left, "".length(), width - left, height);
            Log.logger.debug(ImageTiler.strings[11]);
            final BufferedImage rightRegion = this.readRegion(viewState, n, rectangle2, "".length() != 0);
            if (rightRegion == null) {
                this.reporter.error(ImageTiler.strings[39]);
                return null;
            }
            MemoryStats.update((boolean)(1 != 0));
            Log.logger.debug(ImageTiler.strings[38]);
            final BufferedImage combined = new BufferedImage(width, height, (int)" ".length());
            MemoryStats.update((boolean)(1 != 0));
            final Graphics2D graphics = combined.createGraphics();
            graphics.setComposite(AlphaComposite.getInstance("  ".length(), 1.0f));
            graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
            Log.logger.debug(ImageTiler.strings[4]);
            graphics.drawImage(leftRegion, "".length(), "".length(), left, height, null);
            MemoryStats.update((boolean)(1 != 0));
            Log.logger.debug(ImageTiler.strings[15]);
            graphics.drawImage(rightRegion, left, "".length(), width - left, height, null);
            MemoryStats.update((boolean)(1 != 0));
            graphics.dispose();
            Log.logger.debug(ImageTiler.strings[33]);
            MemoryStats.update((boolean)(1 != 0));
            final Runtime runtime = Runtime.getRuntime();
            runtime.freeMemory();
            runtime.gc();
            Log.logger.debug(ImageTiler.strings[24]);
            MemoryStats.update((boolean)(1 != 0));
            return combined;
        }
        catch (Exception ex2) {
            this.reporter.error(ImageTiler.strings[44] + this.getSourceName());
            return null;
        }
    }

    public void writeTile(final BufferedImage bufferedImage, final int marginSize, final int tilesPerRow, final int tilesPerColumn, final int index, final Path outputDirectory, final String nameSuffix, final String namePrefix, final String nameBase, final BufferedImage leftEdgeImage, final BufferedImage rightEdgeImage) {
        final int type = bufferedImage.getType();
        final int tileWidth = bufferedImage.getWidth() / tilesPerRow;
        final int row = index / tilesPerRow;
        final int column = index - tilesPerRow * row;
        final int x = (tilesPerRow - 1 - column) * tileWidth;
        final int y = (tilesPerColumn - 1 - row) * tileWidth;
        final int size = tileWidth + 2 * marginSize;
        boolean sideEdge;
        boolean topRow = false;
        String side = "";
        Rectangle rectangle;
        if (marginSize != 0) {
            if (column == tilesPerRow - 1) {
                sideEdge = true;
                side = ImageTiler.strings[3];
                if (row == tilesPerColumn - 1) {
                    rectangle = new Rectangle(x, y, size - marginSize, size);
                }
                else if (row != 0) {
                    rectangle = new Rectangle(x, y - marginSize, size - marginSize, size);
                }
                else {
                    rectangle = new Rectangle(x, y - marginSize, size - marginSize, size - marginSize);
                    topRow = true;
                }
            }
            else if (column == 0) {
                sideEdge = true;
                side = ImageTiler.strings[6];
                if (row == tilesPerColumn - 1) {
                    rectangle = new Rectangle(x - marginSize, y, size - marginSize, size);
                }
                else if (row != 0) {
                    rectangle = new Rectangle(x - marginSize, y - marginSize, size - marginSize, size);
                }
                else {
                    rectangle = new Rectangle(x - marginSize, y - marginSize, size - marginSize, size - marginSize);
                    topRow = true;
                }
            }
            else {
                sideEdge = false;
                if (row == tilesPerColumn - 1) {
                    rectangle = new Rectangle(x - marginSize, y, size, size);
                }
                else if (row != 0) {
                    rectangle = new Rectangle(x - marginSize, y - marginSize, size, size);
                }
                else {
                    rectangle = new Rectangle(x - marginSize, y - marginSize, size, size - marginSize);
                    topRow = true;
                }
            }
        }
        else {
            rectangle = new Rectangle(x, y, size, size);
            sideEdge = false;
            topRow = false;
        }
        final BufferedImage cropped = Checks.flip(Checks.crop(bufferedImage, rectangle.x, rectangle.y, rectangle.width, rectangle.height));
        BufferedImage tile;
        if (!sideEdge && !topRow) {
            tile = cropped;
        }
        else {
            // pad the cropped tile to full size and fill the missing side from the mirrored edge strip
            final Object dataOf = Checks.dataOf(cropped);
            tile = new BufferedImage(size, size, type);
            int offsetX = 0;
            if (side.equals(ImageTiler.strings[17])) {
                offsetX = marginSize;
            }
            tile.getRaster().setDataElements(offsetX, 0, cropped.getWidth(), cropped.getHeight(), dataOf);
            int edgeY = y - marginSize;
            if (row == tilesPerColumn - 1) {
                edgeY = y;
            }
            int edgeHeight = size;
            if (row == 0) {
                edgeHeight = size - marginSize;
            }
            int edgeX = 0;
            BufferedImage edgeStrip = null;
            switch (side.hashCode()) {
                case 2332679:
                    if (!side.equals(ImageTiler.strings[17])) {
                        break;
                    }
                    edgeStrip = Checks.crop(rightEdgeImage, 0, edgeY, marginSize, edgeHeight);
                    edgeX = 0;
                    break;
                case 77974012:
                    if (!side.equals(ImageTiler.strings[43])) {
                        break;
                    }
                    edgeStrip = Checks.crop(leftEdgeImage, 0, edgeY, marginSize, edgeHeight);
                    edgeX = size - marginSize;
                    break;
                default:
                    break;
            }
            if (edgeStrip != null) {
                final Object edgeData = Checks.dataOf(edgeStrip);
                tile.getRaster().setDataElements(edgeX, 0, marginSize, edgeHeight, edgeData);
            }
        }
        Checks.save(tile, TilePaths.of(row, column, outputDirectory, nameSuffix, namePrefix, nameBase, MetaKey.TILE).toFile(), ImageFormat.JPG);
    }

    public void logProgress() {
        ++this.progress;
        Log.logger.info(ImageTiler.strings[8] + this.progress);
    }

    public static void setFlags(final ArrayUtil[] flags) {
        ImageTiler.flags = flags;
    }

    public static ArrayUtil[] getFlags() {
        return ImageTiler.flags;
    }

}
