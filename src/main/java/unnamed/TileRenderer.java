package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import bundle.BundleKind;

import geometry.Matrix;
import geometry.Vector3;
import geometry.Vector32;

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

public class TileRenderer
{
    BaseScan scan;
    private BufferedImage sourceImage;
    @NonNull
    private File sourceFile;
    @Nullable
    private SystemInfo sourceInfo;
    @NonNull
    private Path outputRoot;
    private Vector32 origin;
    private Vector3 axisX;
    private Vector3 axisY;
    private Vector3 axisZ;
    private double angleOffset;
    private String previewSuffix;
    @NonNull
    private String renderName;
    @NonNull
    private Log2 statusLog;
    private int scanId;
    private String tilePrefix;
    public int tileRows = -1;
    public int cacheSize;
    public boolean useSeamBlend = true;
    public boolean keepIntermediate = false;
    private int counter;
    float progressBase;
    private static int tileBorder;
    private static int resizeFilter;
    private static int tileSize;
    private static int previewColumnWidth;
    private static String[] currentStrings;
    public int minWidth;
    public String titleText;
    public String authorText;
    public String description;
    public int quality;
    private int startIndex;
    private int stepSize;
    private int maxValue;
    public Date timestamp;
    public ImageType outputSettings;
    public int minTileSize;
    private static final String[] STRINGS;

    // Decodes the string table: length-prefixed chunks, each masked with a rolling XOR key
    static {
        final String[] strings = new String[55];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        int chunkLength = '\u0003';
        setCurrentStrings(null);
        int batchKey = 62;
        boolean firstBatch = true;
        int position = -1;
        while (true) {
            position++;
            final char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                final int mask;
                switch (index % 7) {
                    case 0:
                        mask = 31;
                        break;
                    case 1:
                        mask = 60;
                        break;
                    case 2:
                        mask = 31;
                        break;
                    case 3:
                        mask = 77;
                        break;
                    case 4:
                        mask = 126;
                        break;
                    case 5:
                        mask = 69;
                        break;
                    default:
                        mask = 59;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (batchKey ^ mask));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            if ((position += chunkLength) < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (!firstBatch) {
                break;
            }
            data = "";
            dataLength = "".length();
            chunkLength = '\f';
            position = -1;
            batchKey = 88;
            firstBatch = false;
        }
        STRINGS = strings;
        tileBorder = 0;
        resizeFilter = 0;
        tileSize = 1024;
        previewColumnWidth = 128;
    }
    
    public Vector32 getOrigin() {
        return origin;
    }
    
    public void setOrigin(final Vector32 origin) {
        this.origin = origin;
    }
    
    private double getAngleOffset() {
        return angleOffset;
    }
    
    public Path getRenderDir() {
        return outputRoot.resolve(this.getRenderName());
    }
    
    public Path getRenderFile() {
        return this.getRenderDir().resolve(BaseScan.FILE_NAMES.fileName(this.getRenderName(), true));
    }
    
    protected TileRenderer() {
        this.cacheSize = 4096;
        this.previewSuffix = TileRenderer.STRINGS[40];
        this.counter = 0;
        this.titleText = "";
        this.authorText = "";
        this.quality = 0;
        this.description = "";
        this.timestamp = new Date();
        this.startIndex = 0;
        this.stepSize = 1;
        this.maxValue = 255;
        this.minWidth = 35000;
        this.angleOffset = -1.25;
        this.origin = new Vector32(0.0, 0.0, 0.0);
        this.axisX = new Vector3(1.0, 0.0, 0.0);
        this.axisY = new Vector3(0.0, 1.0, 0.0);
        this.axisZ = new Vector3(0.0, 0.0, 1.0);
        this.minTileSize = 5000;
        this.statusLog = ExportMode.DEFAULT_LOG;
    }
    
    public TileRenderer(final int scanId, @NonNull final String renderName, @NonNull final ImageType outputSettings, @NonNull final File file, @NonNull final Path path) {
        this.cacheSize = 4096;
        this.previewSuffix = TileRenderer.STRINGS[20];
        this.counter = 0;
        this.titleText = "";
        this.authorText = "";
        this.quality = 0;
        this.description = "";
        this.timestamp = new Date();
        this.startIndex = 0;
        this.stepSize = 1;
        this.maxValue = 255;
        this.minWidth = 35000;
        this.angleOffset = -1.25;
        this.origin = new Vector32(0.0, 0.0, 0.0);
        this.axisX = new Vector3(1.0, 0.0, 0.0);
        this.axisY = new Vector3(0.0, 1.0, 0.0);
        this.axisZ = new Vector3(0.0, 0.0, 1.0);
        this.minTileSize = 5000;
        this.statusLog = ExportMode.DEFAULT_LOG;
        this.scanId = scanId;
        this.renderName = Objects.requireNonNull(renderName);
        this.sourceFile = Objects.requireNonNull(file);
        this.outputRoot = Objects.requireNonNull(path);
        this.outputSettings = Objects.requireNonNull(outputSettings);
    }
    
    public TileRenderer(@NonNull final BaseScan scan, @Nullable final Log2 statusLog) {
        this(scan.getScanId(), scan.getScanName(), scan.getImageType(), scan.getImagePath().toFile(), scan.getScanFile().getParent());
        this.scan = scan;
        this.description = BaseScan.describe(scan);
        this.useSeamBlend = true;
        this.keepIntermediate = false;
        this.cacheSize = 4096;
        this.minTileSize = 4096;
        if (statusLog != null) {
            this.statusLog = statusLog;
        }
        this.setOrigin(scan.getOrigin());
    }
    
    public TileRenderer(@NonNull final BaseScan scan, @NonNull final BufferedImage sourceImage, final Path path, final String fileName) {
        final String[] current = getCurrentStrings();
        this.cacheSize = 4096;
        this.previewSuffix = TileRenderer.STRINGS[40];
        this.counter = 0;
        this.titleText = "";
        this.authorText = "";
        this.quality = 0;
        this.description = "";
        this.timestamp = new Date();
        this.startIndex = 0;
        this.stepSize = 1;
        this.maxValue = 255;
        this.minWidth = 35000;
        this.angleOffset = -1.25;
        this.origin = new Vector32(0.0, 0.0, 0.0);
        this.axisX = new Vector3(1.0, 0.0, 0.0);
        this.axisY = new Vector3(0.0, 1.0, 0.0);
        this.axisZ = new Vector3(0.0, 0.0, 1.0);
        this.minTileSize = 5000;
        this.statusLog = ExportMode.DEFAULT_LOG;
        this.scan = scan;
        this.sourceImage = sourceImage;
        this.outputRoot = path;
        this.renderName = scan.getRenderName();
        this.sourceFile = path.resolve(fileName).toFile();
        this.axisX = scan.getAxisX();
        this.axisY = scan.getAxisY();
        this.axisZ = scan.getAxisZ();
        this.origin = scan.getPosition();
        if (current != null) {
            AppState.setFlags(new int[2]);
        }
    }
    
    public TileRenderer(@NonNull final SystemInfo sourceInfo, @NonNull final Path outputRoot) {
        this.cacheSize = 4096;
        final String[] current = getCurrentStrings();
        this.previewSuffix = TileRenderer.STRINGS[40];
        this.counter = 0;
        this.titleText = "";
        this.authorText = "";
        this.quality = 0;
        this.description = "";
        this.timestamp = new Date();
        this.startIndex = 0;
        this.stepSize = 1;
        this.maxValue = 255;
        this.minWidth = 35000;
        this.angleOffset = -1.25;
        this.origin = new Vector32(0.0, 0.0, 0.0);
        this.axisX = new Vector3(1.0, 0.0, 0.0);
        this.axisY = new Vector3(0.0, 1.0, 0.0);
        this.axisZ = new Vector3(0.0, 0.0, 1.0);
        this.minTileSize = 5000;
        this.statusLog = ExportMode.DEFAULT_LOG;
        this.sourceInfo = Objects.requireNonNull(sourceInfo);
        this.scanId = sourceInfo.getScanId();
        this.renderName = sourceInfo.getRenderName();
        this.outputRoot = Objects.requireNonNull(outputRoot);
        this.outputSettings = sourceInfo.getImageType();
        this.tilePrefix = "";
        this.sourceFile = this.sourceInfo.getFile();
        if (AppState.getFlags() != null) {
            setCurrentStrings(new String[2]);
        }
    }
    
    public String getFileBaseName() {
        return FilenameUtils.getBaseName(this.sourceFile.getName());
    }
    
    public String getRenderName() {
        return this.renderName;
    }
    
    @Nullable
    protected Dimension readImageSize() {
        return BytesDecoder.readSize(this.sourceFile);
    }
    
    final void updateProgress(final Context context, final boolean absolute, final float base, final float delta, final String status) {
        final String[] current = getCurrentStrings();
        if (context == null) {
            return;
        }
        final int progress = context.getProgress();
        float target = progress;
        if (absolute) {
            target = base + delta;
            if (current != null) {
                target += delta;
            }
        }
        else {
            target += delta;
        }
        if (progress != (int)target) {
            final int newProgress = (int)target;
            context.setProgress(newProgress);
            if (this.sourceInfo != null) {
                this.sourceInfo.setProgress(newProgress);
                if (status != null) {
                    this.sourceInfo.setStatus(status);
                }
            }
        }
    }
    
    public BufferedImage readRegion(final Context context, final float progressShare, final Rectangle region, final boolean absolute) {
        BufferedImage image = null;
        int progress = 0;
        if (context != null) {
            progress = context.getProgress();
        }
        this.progressBase = progress;
        try (final FileInputStream fileInputStream = new FileInputStream(this.sourceFile)) {
            final ImageReader imageReader = ImageIO.getImageReadersBySuffix(FilenameUtils.getExtension(this.sourceFile.toString()).toUpperCase()).next();
            imageReader.setInput(ImageIO.createImageInputStream(fileInputStream), false);
            imageReader.addIIOReadProgressListener(new ReadProgressListener(this, progressShare, context, absolute, imageReader));
            if (region == null) {
                image = imageReader.read(0);
            }
            else {
                final ImageReadParam defaultReadParam = imageReader.getDefaultReadParam();
                defaultReadParam.setSourceRegion(region);
                try {
                    image = imageReader.read(0, defaultReadParam);
                }
                catch (Exception ex) {
                    Log.LOGGER.debug(Log.describe(ex));
                }
            }
            try {
                imageReader.removeAllIIOReadProgressListeners();
                if (imageReader.getInput() != null) {
                    try {
                        if (imageReader.getInput() instanceof ImageInputStream) {
                            ((ImageInputStream)imageReader.getInput()).close();
                        }
                    }
                    catch (Exception ex) {
                        throw passThrough(ex);
                    }
                }
            }
            catch (Exception ex) {
                throw passThrough(ex);
            }
            imageReader.dispose();
            return image;
        }
        catch (Exception ex) {
            Log.LOGGER.error(Log.describe(ex));
            return null;
        }
    }
    
    public static ColorRange[] getTileLevels() {
        return new ColorRange[] { new ColorRange(0.0f, 1.0f), new ColorRange(1.0f, 14.0f), new ColorRange(14.0f, 20.0f), new ColorRange(20.0f, 30.0f), new ColorRange(30.0f, 70.0f, 50), new ColorRange(70.0f, 85.0f), new ColorRange(85.0f, 100.0f) };
    }
    
    public boolean renderTiles(@NonNull final Context context) {
        final String[] current = getCurrentStrings();
        final ColorScale scale = context.getColorScale();
        ColorScale stageScale = null;
        if (scale != null) {
            final ColorRange range = scale.getRange();
            if (range != null) {
                ColorRange parentRange = range.getBand().getRange();
                if (parentRange == null) {
                    parentRange = range;
                }
                stageScale = new ColorScale(parentRange, getTileLevels());
            }
        }
        int startProgress = 0;
        if (context != null) {
            startProgress = context.getProgress();
        }
        float remaining = 100.0f - startProgress;
        this.updateProgress(context, false, 0.0f, remaining * 0.01f, TileRenderer.STRINGS[18]);
        if (stageScale != null) {
            stageScale.update(new Label(TileRenderer.STRINGS[38]));
        }
        final Dimension sourceSize = this.readImageSize();
        if (this.scan != null) {
            this.scan.getExportSettings().setTargetSize(sourceSize);
        }
        if (sourceSize == null) {
            final String value = String.valueOf(this.sourceFile);
            final String message = TileRenderer.STRINGS[5] + value;
            this.statusLog.error(message);
            this.updateProgress(context, false, 0.0f, -1.0f, message);
            return false;
        }
        BufferedImage image;
        if (sourceSize.width >= this.minWidth) {
            image = this.readSplitImage(context, 0.14f, sourceSize, null);
        }
        else {
            image = this.scaleWholeImage(context, 0.14f, null);
        }
        if (image == null) {
            return false;
        }
        if (stageScale != null) {
            stageScale.update(new Label(TileRenderer.STRINGS[6]));
        }
        final Path renderDir = this.getRenderDir();
        FileChecks.ensureDirectory(renderDir);
        final Path tileDir = renderDir.resolve(TileRenderer.STRINGS[0]);
        FileChecks.ensureDirectory(tileDir);
        int width = sourceSize.width;
        int height = sourceSize.height;
        final Dimension scaledSize = new Dimension(sourceSize);
        if (this.keepIntermediate) {
            Log.LOGGER.debug(TileRenderer.STRINGS[36]);
            final BufferedImage preview = BytesDecoder.resize(image, this.cacheSize, this.cacheSize / 2);
            Log.LOGGER.debug(TileRenderer.STRINGS[8]);
            final boolean written = BytesDecoder.writePath(preview, tileDir.resolve(this.renderName + this.previewSuffix + this.sourceInfo.getFormat().getExtension()), ImageFormat.JPG);
            Log.LOGGER.debug(TileRenderer.STRINGS[4] + written);
        }
        this.updateProgress(context, false, 0.0f, remaining * 0.05f, TileRenderer.STRINGS[43]);
        if (stageScale != null) {
            stageScale.update(new Label(TileRenderer.STRINGS[19]));
        }
        final int innerTileSize = TileRenderer.tileSize - 2 * TileRenderer.tileBorder;
        final int rows = height / innerTileSize;
        this.tileRows = rows * 2;
        final int fittedWidth = innerTileSize * this.tileRows;
        final int fittedHeight = fittedWidth / 2;
        if (fittedWidth != width) {
            this.statusLog.info(TileRenderer.STRINGS[37]);
            final BufferedImage resized = BytesDecoder.resize(image, fittedWidth, fittedHeight);
            Log.LOGGER.debug(TileRenderer.STRINGS[15]);
            image = resized;
            Clock.tick(true);
            final Runtime runtime = Runtime.getRuntime();
            runtime.freeMemory();
            runtime.gc();
            Log.LOGGER.debug(TileRenderer.STRINGS[16]);
            Clock.tick(true);
            width = fittedWidth;
            height = fittedHeight;
            scaledSize.setSize(width, height);
        }
        this.updateProgress(context, false, 0.0f, remaining * 0.1f, TileRenderer.STRINGS[3]);
        if (stageScale != null) {
            stageScale.update(new Label(TileRenderer.STRINGS[51]));
        }
        if (this.useSeamBlend) {
            final BufferedImage leftStrip = TileRenderer.tileBorder != 0 ? BytesDecoder.crop(image, 0, 0, TileRenderer.tileBorder, height) : null;
            final BufferedImage rightStrip = TileRenderer.tileBorder != 0 ? BytesDecoder.crop(image, width - 1 - TileRenderer.tileBorder, 0, TileRenderer.tileBorder, height) : null;
            final BufferedImage leftEdge = leftStrip != null ? BytesDecoder.copy(leftStrip) : null;
            final BufferedImage rightEdge = rightStrip != null ? BytesDecoder.copy(rightStrip) : null;
            Log.LOGGER.debug(TileRenderer.STRINGS[9]);
            int loopStart = 0;
            if (context != null) {
                loopStart = context.getProgress();
            }
            this.progressBase = loopStart;
            remaining = 100 - loopStart;
            final int tileCount = this.tileRows * rows;
            ColorBand colorBand = null;
            if (stageScale != null) {
                final ColorRange range = stageScale.getRange();
                colorBand = range.getBand();
                range.getBand().setTotal(tileCount);
            }
            int tile = 0;
            // With a string table set, the first tile is written before the bound is checked
            boolean skipCheck = current != null;
            while (skipCheck || tile < tileCount) {
                skipCheck = false;
                this.saveTile(image, TileRenderer.tileBorder, this.tileRows, rows, tile, tileDir, this.tilePrefix, TileRenderer.STRINGS[46], this.getRenderName(), leftEdge, rightEdge);
                final float tileProgress = tile * 100 / tileCount * 0.69f;
                this.updateProgress(context, true, this.progressBase, tileProgress, TileRenderer.STRINGS[29] + tile + "");
                if (colorBand != null) {
                    colorBand.update(new Label(String.format(TileRenderer.STRINGS[23], Integer.valueOf(tile + 1), Integer.valueOf(tileCount))));
                }
                tile++;
            }
        }
        this.updateProgress(context, false, 0.0f, remaining * 0.1f, TileRenderer.STRINGS[21]);
        if (stageScale != null) {
            stageScale.update(new Label(TileRenderer.STRINGS[53]));
        }
        int previewWidth = TileRenderer.previewColumnWidth * this.tileRows;
        if (sourceSize.width <= this.minTileSize) {
            previewWidth = sourceSize.width;
        }
        if (previewWidth < this.minTileSize) {
            previewWidth = this.minTileSize;
        }
        final int previewHeight = previewWidth / 2;
        Clock.tick(true);
        this.statusLog.info(TileRenderer.STRINGS[26]);
        final BufferedImage preview = BytesDecoder.resize(image, previewWidth, previewHeight);
        this.statusLog.info(TileRenderer.STRINGS[1]);
        Clock.tick(true);
        final Runtime runtime = Runtime.getRuntime();
        runtime.freeMemory();
        runtime.gc();
        Log.LOGGER.debug(TileRenderer.STRINGS[41]);
        Clock.tick(true);
        final BufferedImage filtered = BytesDecoder.resizeFiltered(preview, previewWidth, previewHeight, TileRenderer.resizeFilter);
        final File file = tileDir.resolve(FileType.of(this.sourceFile).toFileName(ExportSettings.fileName(MetaKeys.PREVIEW, this.renderName, true), true)).toFile();
        final boolean written = BytesDecoder.writeFile(filtered, file, ImageFormat.fromFile(file));
        this.statusLog.info(TileRenderer.STRINGS[44] + written);
        final int level = 0;
        final String extra = "";
        final Matrix transform = MatrixUtil.fromAxes(this.axisX, this.axisY, this.axisZ, this.origin);
        if (this.scan != null) {
            this.scan.setTransform(transform);
            final ExportSettings settings = this.scan.getExportSettings();
            settings.setSourceSize(sourceSize);
            settings.setTargetSize(scaledSize);
            settings.setRenderName(this.renderName);
            settings.setColumns(this.tileRows);
            settings.setBorder(TileRenderer.tileBorder);
            settings.setAngleOffset(this.angleOffset);
            settings.setLevel(level);
            this.scan.setTiled(true);
            settings.setMode(TileRenderer.STRINGS[42]);
            this.scan.setStartIndex(this.startIndex);
            this.scan.setStepSize(this.stepSize);
            this.scan.setMaxValue(this.maxValue);
            this.scan.setAuthor(this.authorText);
            this.scan.setTitle(new DesktopUtil(this.titleText, Path.class));
            this.scan.setTimestamp(this.timestamp);
            this.scan.setBaseName(this.getFileBaseName());
            this.scan.getMetadata().put(TileRenderer.STRINGS[39], (Object)TileRenderer.STRINGS[22]);
            this.scan.setDirty(false);
        }
        if (this.scan == null || current != null) {
            final Matrix exportTransform = RotationUtils.convert(transform);
            ExportPlanner.export(this.scanId, ResolutionLevel.UHD, renderDir.resolve(BaseScan.FILE_NAMES.fileName(this.getRenderName(), false)), this.getRenderName(), exportTransform, sourceSize, scaledSize, this.tileRows, TileRenderer.tileBorder, this.angleOffset, level, true, extra, TileRenderer.STRINGS[45], this.startIndex, this.stepSize, this.maxValue, this.authorText, this.titleText, this.quality, this.description, this.timestamp, null, this.outputSettings, this.getFileBaseName(), BundleKind.UNDEFINED, null);
        }
        this.updateProgress(context, true, this.progressBase, 100.0f, TileRenderer.STRINGS[14]);
        if (stageScale != null) {
            stageScale.update(new Label(TileRenderer.STRINGS[10]));
        }
        return true;
    }
    
    public boolean renderFromImage() {
        final String[] current = getCurrentStrings();
        BufferedImage image = this.sourceImage;
        if (image == null) {
            return false;
        }
        final Dimension sourceSize = new Dimension(image.getWidth(), image.getHeight());
        if (this.scan != null) {
            this.scan.getExportSettings().setTargetSize(sourceSize);
        }
        final Path renderDir = this.getRenderDir();
        FileChecks.ensureDirectory(renderDir);
        final Path tileDir = renderDir.resolve(TileRenderer.STRINGS[46]);
        FileChecks.ensureDirectory(tileDir);
        int width = sourceSize.width;
        int height = sourceSize.height;
        final Dimension scaledSize = new Dimension(sourceSize);
        if (this.keepIntermediate) {
            Log.LOGGER.debug(TileRenderer.STRINGS[49]);
            final BufferedImage preview = BytesDecoder.resize(image, this.cacheSize, this.cacheSize / 2);
            Log.LOGGER.debug(TileRenderer.STRINGS[52]);
            final boolean written = BytesDecoder.writePath(preview, tileDir.resolve(this.renderName + this.previewSuffix + this.sourceInfo.getFormat().getExtension()), ImageFormat.JPG);
            Log.LOGGER.debug(TileRenderer.STRINGS[44] + written);
        }
        final int innerTileSize = TileRenderer.tileSize - 2 * TileRenderer.tileBorder;
        final int rows = height / innerTileSize;
        this.tileRows = rows * 2;
        final int fittedWidth = innerTileSize * this.tileRows;
        final int fittedHeight = fittedWidth / 2;
        if (fittedWidth != width) {
            final BufferedImage resized = BytesDecoder.resize(image, fittedWidth, fittedHeight);
            Log.LOGGER.debug(TileRenderer.STRINGS[24]);
            image = resized;
            Clock.tick(true);
            final Runtime runtime = Runtime.getRuntime();
            runtime.freeMemory();
            runtime.gc();
            Log.LOGGER.debug(TileRenderer.STRINGS[41]);
            Clock.tick(true);
            width = fittedWidth;
            height = fittedHeight;
            scaledSize.setSize(width, height);
        }
        if (this.useSeamBlend) {
            final BufferedImage leftStrip = TileRenderer.tileBorder != 0 ? BytesDecoder.crop(image, 0, 0, TileRenderer.tileBorder, height) : null;
            final BufferedImage rightStrip = TileRenderer.tileBorder != 0 ? BytesDecoder.crop(image, width - 1 - TileRenderer.tileBorder, 0, TileRenderer.tileBorder, height) : null;
            final BufferedImage leftEdge = leftStrip != null ? BytesDecoder.copy(leftStrip) : null;
            final BufferedImage rightEdge = rightStrip != null ? BytesDecoder.copy(rightStrip) : null;
            Log.LOGGER.debug(TileRenderer.STRINGS[25]);
            final int tileCount = this.tileRows * rows;
            int tile = 0;
            // With a string table set, the first tile is written before the bound is checked
            boolean skipCheck = current != null;
            while (skipCheck || tile < tileCount) {
                skipCheck = false;
                this.saveTile(image, TileRenderer.tileBorder, this.tileRows, rows, tile, tileDir, this.tilePrefix, TileRenderer.STRINGS[46], this.getRenderName(), leftEdge, rightEdge);
                tile++;
            }
        }
        int previewWidth = TileRenderer.previewColumnWidth * this.tileRows;
        if (sourceSize.width <= this.minTileSize) {
            previewWidth = sourceSize.width;
        }
        if (previewWidth < this.minTileSize) {
            previewWidth = this.minTileSize;
        }
        final int previewHeight = previewWidth / 2;
        Clock.tick(true);
        final BufferedImage preview = BytesDecoder.resize(image, previewWidth, previewHeight);
        Clock.tick(true);
        final Runtime runtime = Runtime.getRuntime();
        runtime.freeMemory();
        runtime.gc();
        Log.LOGGER.debug(TileRenderer.STRINGS[41]);
        Clock.tick(true);
        final BufferedImage filtered = BytesDecoder.resizeFiltered(preview, previewWidth, previewHeight, TileRenderer.resizeFilter);
        final File file = tileDir.resolve(FileType.of(this.sourceFile).toFileName(ExportSettings.fileName(MetaKeys.PREVIEW, this.renderName, true), true)).toFile();
        final boolean written = BytesDecoder.writeFile(filtered, file, ImageFormat.fromFile(file));
        this.statusLog.info(TileRenderer.STRINGS[44] + written);
        final int level = 0;
        final String extra = "";
        final Matrix transform = MatrixUtil.fromAxes(this.axisX, this.axisY, this.axisZ, this.origin);
        if (this.scan != null) {
            this.scan.setTransform(transform);
            final ExportSettings settings = this.scan.getExportSettings();
            settings.setSourceSize(sourceSize);
            settings.setTargetSize(scaledSize);
            settings.setRenderName(this.renderName);
            settings.setColumns(this.tileRows);
            settings.setBorder(TileRenderer.tileBorder);
            settings.setAngleOffset(this.angleOffset);
            settings.setLevel(level);
            this.scan.setTiled(true);
            settings.setMode(TileRenderer.STRINGS[45]);
            this.scan.setStartIndex(this.startIndex);
            this.scan.setStepSize(this.stepSize);
            this.scan.setMaxValue(this.maxValue);
            this.scan.setAuthor(this.authorText);
            this.scan.setTitle(new DesktopUtil(this.titleText, Path.class));
            this.scan.setTimestamp(this.timestamp);
            this.scan.setBaseName(this.getFileBaseName());
            this.scan.getMetadata().put(TileRenderer.STRINGS[47], (Object)TileRenderer.STRINGS[35]);
            this.scan.setDirty(false);
            if (current == null) {
                return true;
            }
        }
        final Matrix exportTransform = RotationUtils.convert(transform);
        ExportPlanner.export(this.scanId, ResolutionLevel.UHD, renderDir.resolve(BaseScan.FILE_NAMES.fileName(this.getRenderName(), false)), this.getRenderName(), exportTransform, sourceSize, scaledSize, this.tileRows, TileRenderer.tileBorder, this.angleOffset, level, true, extra, TileRenderer.STRINGS[45], this.startIndex, this.stepSize, this.maxValue, this.authorText, this.titleText, this.quality, this.description, this.timestamp, null, this.outputSettings, this.getFileBaseName(), BundleKind.UNDEFINED, null);
        return true;
    }
    
    public BufferedImage scaleWholeImage(final Context context, final float progressShare, final BufferedImage image) {
        try {
            final BufferedImage region = this.readRegion(context, progressShare, null, false);
            if (region != null) {
                this.statusLog.info(TileRenderer.STRINGS[17] + this.getFileBaseName());
                return region;
            }
        }
        catch (Exception ex) {
            Log.LOGGER.error(Log.describe(ex));
        }
        this.statusLog.error(TileRenderer.STRINGS[50] + this.getFileBaseName());
        return null;
    }
    
    @Deprecated
    public BufferedImage readSplitImage(final Context context, final float progressShare, final Dimension dimension, final BufferedImage image) {
        try {
            final int width = dimension.width;
            final int height = dimension.height;
            final int halfWidth = (int)(0.5 * width);
            final Rectangle leftRegion = new Rectangle(0, 0, halfWidth, height);
            Log.LOGGER.info(TileRenderer.STRINGS[34]);
            final BufferedImage leftHalf = this.readRegion(context, progressShare, leftRegion, false);
            if (leftHalf == null) {
                this.statusLog.error(TileRenderer.STRINGS[11]);
                return null;
            }
            Clock.tick(true);
            final Rectangle rightRegion = new Rectangle(halfWidth, 0, width - halfWidth, height);
            Log.LOGGER.debug(TileRenderer.STRINGS[7]);
            final BufferedImage rightHalf = this.readRegion(context, progressShare, rightRegion, false);
            if (rightHalf == null) {
                this.statusLog.error(TileRenderer.STRINGS[31]);
                return null;
            }
            Clock.tick(true);
            Log.LOGGER.debug(TileRenderer.STRINGS[48]);
            final BufferedImage combined = new BufferedImage(width, height, 1);
            Clock.tick(true);
            final Graphics2D graphics = combined.createGraphics();
            graphics.setComposite(AlphaComposite.getInstance(2, 1.0f));
            graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
            Log.LOGGER.debug(TileRenderer.STRINGS[54]);
            graphics.drawImage(leftHalf, 0, 0, halfWidth, height, null);
            Clock.tick(true);
            Log.LOGGER.debug(TileRenderer.STRINGS[27]);
            graphics.drawImage(rightHalf, halfWidth, 0, width - halfWidth, height, null);
            Clock.tick(true);
            graphics.dispose();
            Log.LOGGER.debug(TileRenderer.STRINGS[28]);
            Clock.tick(true);
            final Runtime runtime = Runtime.getRuntime();
            runtime.freeMemory();
            runtime.gc();
            Log.LOGGER.debug(TileRenderer.STRINGS[41]);
            Clock.tick(true);
            return combined;
        }
        catch (Exception ex) {
            this.statusLog.error(TileRenderer.STRINGS[2] + this.getFileBaseName());
            return null;
        }
    }
    
    // Cuts one tile (columns counted from the right, rows from the bottom) and fills the
    // border at the outer columns from the opposite edge strip
    public void saveTile(final BufferedImage image, final int border, final int columns, final int rows, final int index, final Path path, final String prefix, final String suffix, final String name, final BufferedImage leftEdge, final BufferedImage rightEdge) {
        final int type = image.getType();
        final int size = image.getWidth() / columns;
        final int row = index / columns;
        final int column = index - columns * row;
        final int x = (columns - 1 - column) * size;
        final int y = (rows - 1 - row) * size;
        final int paddedSize = size + 2 * border;
        int clippedTop = 0;
        String side = "";
        int clippedSide;
        Rectangle rectangle;
        if (border != 0) {
            if (column == columns - 1) {
                clippedSide = 1;
                side = TileRenderer.STRINGS[12];
                if (row == rows - 1) {
                    rectangle = new Rectangle(x, y, paddedSize - border, paddedSize);
                }
                else if (row != 0) {
                    rectangle = new Rectangle(x, y - border, paddedSize - border, paddedSize);
                }
                else {
                    rectangle = new Rectangle(x, y - border, paddedSize - border, paddedSize - border);
                    clippedTop = 1;
                }
            }
            else if (column == 0) {
                clippedSide = 1;
                side = TileRenderer.STRINGS[30];
                if (row == rows - 1) {
                    rectangle = new Rectangle(x - border, y, paddedSize - border, paddedSize);
                }
                else if (row != 0) {
                    rectangle = new Rectangle(x - border, y - border, paddedSize - border, paddedSize);
                }
                else {
                    rectangle = new Rectangle(x - border, y - border, paddedSize - border, paddedSize - border);
                    clippedTop = 1;
                }
            }
            else {
                clippedSide = 0;
                if (row == rows - 1) {
                    rectangle = new Rectangle(x - border, y, paddedSize, paddedSize);
                }
                else if (row != 0) {
                    rectangle = new Rectangle(x - border, y - border, paddedSize, paddedSize);
                }
                else {
                    rectangle = new Rectangle(x - border, y - border, paddedSize, paddedSize - border);
                    clippedTop = 1;
                }
            }
        }
        else {
            rectangle = new Rectangle(x, y, paddedSize, paddedSize);
            clippedSide = 0;
            clippedTop = 0;
        }
        final BufferedImage cropped = BytesDecoder.copy(BytesDecoder.crop(image, rectangle.x, rectangle.y, rectangle.width, rectangle.height));
        BufferedImage tile;
        if (clippedSide == 0 && clippedTop == 0) {
            tile = cropped;
        }
        else {
            final Object pixels = BytesDecoder.pixelData(cropped);
            tile = new BufferedImage(paddedSize, paddedSize, type);
            int offsetX = 0;
            if (side.equals(TileRenderer.STRINGS[13])) {
                offsetX = border;
            }
            tile.getRaster().setDataElements(offsetX, 0, cropped.getWidth(), cropped.getHeight(), pixels);
            int edgeY = y - border;
            if (row == rows - 1) {
                edgeY = y;
            }
            int edgeHeight = paddedSize;
            if (row == 0) {
                edgeHeight = paddedSize - border;
            }
            int edgeX = 0;
            BufferedImage edge = null;
            final String sideName = side;
            switch (side.hashCode()) {
                case 2332679: {
                    if (!sideName.equals(TileRenderer.STRINGS[13])) {
                        break;
                    }
                    edge = BytesDecoder.crop(rightEdge, 0, edgeY, border, edgeHeight);
                    edgeX = 0;
                    break;
                }
                case 77974012: {
                    if (!sideName.equals(TileRenderer.STRINGS[32])) {
                        break;
                    }
                    edge = BytesDecoder.crop(leftEdge, 0, edgeY, border, edgeHeight);
                    edgeX = paddedSize - border;
                    break;
                }
                default: {
                    break;
                }
            }
            if (edge != null) {
                final Object edgePixels = BytesDecoder.pixelData(edge);
                tile.getRaster().setDataElements(edgeX, 0, border, edgeHeight, edgePixels);
            }
        }
        BytesDecoder.writeFile(tile, TileNames.tilePath(row, column, path, prefix, suffix, name, MetaKeys.TILE).toFile(), ImageFormat.JPG);
    }
    
    public void incrementCounter() {
        this.counter++;
        Log.LOGGER.info(TileRenderer.STRINGS[33] + this.counter);
    }
    
    public static void setCurrentStrings(final String[] strings) {
        TileRenderer.currentStrings = strings;
    }
    
    public static String[] getCurrentStrings() {
        return TileRenderer.currentStrings;
    }
    
    private static Exception passThrough(final Exception exception) {
        return exception;
    }
}
