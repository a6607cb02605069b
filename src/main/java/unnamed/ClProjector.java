package unnamed;

import annotation.NonNull;
import annotation.Nullable;

import bundle.ImageSource;

import com.jogamp.opencl.CLMemory;
import com.jogamp.opencl.CLProgram;

import config.AppSettings;
import config.DemoMode;

import geometry.Matrix;
import geometry.Matrix4;
import geometry.Node2;
import geometry.Point2d2;
import geometry.Vector3;
import geometry.Vector32;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Predicate;
import java.util.function.Supplier;

import app.opencl.ClBuffer;
import app.opencl.ClContext;
import app.opencl.ClDataType;
import app.opencl.ClException;
import app.opencl.ClKernel;

/**
 * Abstract controller of parallel projections.
 */
public abstract class ClProjector {
    private static final int CHANNELS = 3;

    private static final float THRESHOLD = 0.5F;

    private static final float UPPER_THRESHOLD = 0.9F;

    @Nullable
    private Matrix orientation;

    /** A scaling factor for simulating projection. */
    private double scale;

    private int index = -10;

    protected ClBuffer<FloatBuffer> accumBuffer;
    protected ClBuffer<ByteBuffer> maskBuffer;
    /** A buffer for streaming projection items to the kernel. */
    protected ClBuffer<ByteBuffer> inputBuffer;
    protected ClBuffer<FloatBuffer> gradientBuffer;
    protected ClBuffer<FloatBuffer> scratchBuffer;
    /** The work group size for the projection kernel. */
    protected int workGroupSize = 16;
    private int slotIndex = 0;

    /** The OpenCL access wrapper. */
    @NonNull
    private final ClContext context;
    /** The OpenCL kernel run during scanning. */
    protected ClKernel kernel;
    @NonNull
    private final AppSettings settings;

    /** The default number of samples to draw from projected data. */
    private static final int DEFAULT_SAMPLE_COUNT = 50;

    protected List<RenderPass> passes = new ArrayList<>();

    /** The packed message table. */
    private static final String[] STRINGS;

    static {
        // Decodes the packed message table
        String[] table = new String[144];
        int count = 0;
        String packed = "";
        int length = packed.length();
        int chunk = '\u0082';
        int position = -1;
        int key = 90;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunk).toCharArray();
            int index = 0;
            do {
                int salt = switch (index % 7) {
                    case 0 -> 19;
                    case 1 -> 41;
                    case 2 -> 74;
                    case 3 -> 65;
                    case 4 -> 76;
                    case 5 -> 60;
                    default -> 50;
                };
                chars[index] = (char) (chars[index] ^ (key ^ salt));
                index++;
            } while (index < chars.length);
            table[count++] = new String(chars).intern();
            position += chunk;
            if (position < length) {
                chunk = packed.charAt(position);
                continue;
            }
            if (key == 115) {
                break;
            }
            packed = "";
            length = packed.length();
            chunk = '\u0016';
            position = -1;
            key = 115;
        }
        STRINGS = table;
    }

    /**
     * Instantiates the application context and associated parameters for the controller.
     *
     * @throws NullPointerException if the OpenCl context or the settings have not been created
     */
    protected ClProjector() {
        context = Objects.requireNonNull(ClContext.instance());
        settings = Objects.requireNonNull(AppSettings.instance());
    }

    /**
     * Clears the projector state and associated buffers.
     * <p>
     * For the base class, reset is equivalent to {@link #releaseBuffers()}
     */
    protected void reset() {
        releaseBuffers();
    }

    /**
     * Releases acquired OpenCL buffers.
     */
    protected void releaseBuffers() {
        gradientBuffer = getContext().release(gradientBuffer);
        scratchBuffer = getContext().release(scratchBuffer);
        releaseInputBuffer();
        maskBuffer = getContext().release(maskBuffer);
        accumBuffer = getContext().release(accumBuffer);
    }

    /** Releases the buffer used for streaming projection items. */
    protected void releaseInputBuffer() {
        inputBuffer = getContext().release(inputBuffer);
    }

    /** @return the OpenCL access wrapper used by the projector */
    public ClContext getContext() {
        return context;
    }

    /** @return the application settings used by the projector */
    public AppSettings getSettings() {
        return settings;
    }

    /** @return a factor to apply when simulating camera zoom */
    public double getScale() {
        return scale;
    }

    @Nullable
    public Matrix getOrientation() {
        return orientation;
    }

    /**
     * @param orientation the new orientation matrix
     */
    public void setOrientation(@Nullable Matrix orientation) {
        this.orientation = orientation;
    }

    public int getIndex() {
        return index;
    }

    /**
     * @param index the new index
     */
    public void setIndex(int index) {
        this.index = index;
    }

    /** @return the projector passes */
    public List<RenderPass> getPasses() {
        return passes;
    }

    /**
     * Binds the projector state and associated buffers for a new image.
     *
     * @param r the orientation matrix
     * @param result the work unit and status for the task in progress
     *
     * @return the result value from the set up
     */
    @NonNull
    protected ScanResult bindAndExecute(@Nullable Matrix r, @NonNull ScanResult result) {
        setOrientation(r);

        // Establish readiness of OpenCL context
        if (ClContext.isAvailable()) {
            getContext().flush();
        }

        Log.LOGGER.error(STRINGS[5] + CollectionUtils.describe(getContext().getDeviceName()));

        // Establish readiness of kernel and program
        final CLProgram program = getContext().buildProgram(STRINGS[40]);
        if (program == null) {
            Log.LOGGER.error(STRINGS[95]);
            return ScanResult.of(ResultStatus.COMPILE_FAILED);
        }

        // Establish readiness of scanning kernel
        this.kernel = getContext().findKernel(STRINGS[70]);
        if (kernel == null) {
            Log.LOGGER.error(STRINGS[128]);
            return ScanResult.of(ResultStatus.COMPILE_FAILED);
        }

        if (!getSettings().isReady()) {
            return ScanResult.of(ResultStatus.CREATE_BUFFERS);
        }

        if (!getSettings().apply(getSettings().getDemoMode())) {
            return ScanResult.of(ResultStatus.CREATE_BUFFERS);
        }

        // Obtain current slot image
        final BufferedImage image = result.getImage();
        if (image == null) {
            Log.LOGGER.error(STRINGS[51]);
            return ScanResult.of(ResultStatus.UNPREPARED);
        }

        updateScale(image.getWidth());

        final int width = image.getWidth();
        final int height = image.getHeight();
        final int pixels = width * height;
        if (pixels <= 0) {
            Log.LOGGER.error(STRINGS[137]);
            return ScanResult.of(ResultStatus.UNPREPARED);
        }

        // Determine how much can be allocated
        final long maxPossibleMemory = getContext().getDevice().getMaxMemAllocSize();
        final int inputItems = (int) Math.min(maxPossibleMemory / 4.0F, 2.6786182E08F);
        final int inputSize = inputItems / 20;
        final int workItems = getContext().groupsFor(kernel, inputSize / workGroupSize);
        final int groupWork = workItems * workGroupSize;

        try {
            // Build a buffer to use when streaming projection items
            inputBuffer = getContext().allocateBuffer(groupWork, 20,
                    new CLMemory.Mem[] { CLMemory.Mem.READ_ONLY });

            maskBuffer = getContext().allocateBuffer(pixels, 28, new CLMemory.Mem[] { CLMemory.Mem.READ_WRITE });

            Log.LOGGER.debug(STRINGS[16] + CollectionUtils.describe(getContext().getDeviceName()));
        } catch (final Exception exc) {
            Log.LOGGER.error(STRINGS[131] + exc.getMessage() + STRINGS[78] + pixels + STRINGS[19] + inputItems
                    + STRINGS[74] + groupWork + STRINGS[8] + workItems);
            Log.LOGGER.error(Log.stackTrace(exc));
            return ScanResult.of(ResultStatus.CREATE_BUFFERS);
        }

        // Build the buffers to use in transformation
        try {
            gradientBuffer = getContext().createMatrixBuffer(null);
            scratchBuffer = getContext().createMatrixBuffer(null);
        } catch (final ClException exc) {
            Log.LOGGER.error(STRINGS[86] + exc.getMessage() + STRINGS[118]);
            Log.LOGGER.error(Log.stackTrace(exc));
            return ScanResult.of(ResultStatus.CREATE_BUFFERS);
        }

        if (getSettings().isCancelled()) { return ScanResult.of(ResultStatus.ABORT); }

        return result.withStatus(ResultStatus.SUCCESS);
    }

    /**
     * Loads the transform of an operation into the {@link #gradientBuffer} and {@link #scratchBuffer} pair.
     *
     * @param source the operation to apply
     *
     * @return the resulting exit code
     */
    private ResultStatus applyOperation(ItemGroupSource source) {
        return applyWithTransform(source.getFolder(), source.getMatrix());
    }

    /**
     * Applies a matrix for a specific request when simulating shape projection.
     *
     * @param folder the target folder
     * @param m the matrix to apply
     *
     * @return an integer return code for reporting
     */
    private ResultStatus applyWithTransform(Folder folder, Matrix m) {
        // Fetch transform for the target node
        final Matrix4 s = new Matrix4(MatrixUtil.multiply(new Matrix[] { m, folder.getTransform(false),
                getOrientation() }));

        return writeTransform(s);
    }

    /**
     * Writes a matrix and its transpose to the transform buffers.
     *
     * @param s the matrix to apply
     *
     * @return an integer return code for reporting
     */
    private ResultStatus writeTransform(Matrix4 s) {
        Matrix4 transposed = null;

        try {
            transposed = MatrixUtil.transpose(s);

            getContext().writeMatrix(gradientBuffer, s);
            getContext().writeMatrix(scratchBuffer, transposed);

            if (!getContext().syncBuffer(gradientBuffer, false)) {
                throw new ProjectionException(STRINGS[142], ResultStatus.EXCEPTION);
            }

            if (!getContext().syncBuffer(scratchBuffer, false)) {
                throw new ProjectionException(STRINGS[76], ResultStatus.EXCEPTION);
            }
        } catch (final Exception exc) {
            Log.LOGGER.error(STRINGS[49] + exc.getMessage() + STRINGS[45] + getOrientation() + STRINGS[14]
                    + transposed + STRINGS[50] + gradientBuffer + STRINGS[84] + scratchBuffer);
            Log.LOGGER.error(Log.stackTrace(exc));

            return ResultStatus.CREATE_BUFFERS;
        }

        return ResultStatus.SUCCESS;
    }

    /**
     * Computes a focal scaling factor for the given width.
     *
     * @param width the width of the focal screen
     *
     * @return the computed scale
     */
    public static float computeFocalScale(int width) {
        return (float) (2.0 * Math.tan(2 * Math.PI / width / 2.0));
    }

    /**
     * Sets the scaling factor for the given width, divided by the factor of the current demo mode if any.
     * 
     * @param width the width of the focal screen
     *
     * @return the updated scale
     */
    public double updateScale(int width) {
        scale = computeFocalScale(width);
        final DemoMode demoMode = getSettings().getDemoMode();

        if (demoMode != null) {
            scale = getScale() / getSettings().lookupMode(demoMode)
                    .getFactor();
        }

        return getScale();
    }

    /**
     * Determines a projection based on the properties of a source scene and a camera.
     * 
     * @param src the scene object to project
     * @param cameraPosition the position of the camera
     * @param projectionDistance the projection distance
     * @return the scene projection if projectable; null otherwise
     */
    protected static Projection createSceneProjection(final SceneObject src, final Vector32 cameraPosition,
            double projectionDistance) {
        final String token = Guard.token();

        if (src instanceof final Camera2 cam) {
            final ResultFile file = cam.getFile();

            if (!ResultFile.isValid(file)) { return null; }

            final Vector32 center = file.getCenter();
            final Matrix view = cam.getView().matrix(false);
            final Vector32 viewVector = new Vector32(center);

            if (view != null) {
                view.transform(viewVector);
            }

            final Vector3 delta = AngleUtils.difference(cameraPosition, viewVector);
            final Matrix look = AngleUtils.lookMatrix(cameraPosition, AngleUtils.identity(), delta);

            final Point2d2 bounds = new Point2d2();
            final Node2[] nodes = file.getNodes();

            // With a token present the first node is taken without checking the bound
            for (int i = 0; (token != null && i == 0) || i < nodes.length; i++) {
                final Node2 node = nodes[i];

                if (view != null) {
                    view.transform(node);
                }

                look.transform(node);

                final Vector3 direction = new Vector3(node);

                direction.normalize();

                if (node.z >= 0.0F) {
                    Log.LOGGER.error(STRINGS[0]);
                    return new FallbackProjection(cameraPosition, null, projectionDistance);
                }

                // Take max horizontal and vertical angles to the eye
                final Point2d2 angles =
                        new Point2d2(Math.atan2(direction.x, -direction.z), Math.atan2(direction.y, -direction.z));
                bounds.x = Math.max(bounds.x, 2.0 * Math.abs(angles.x));
                bounds.y = Math.max(bounds.y, Math.min(Math.PI, 2.0 * Math.abs(angles.y)));
            }

            if (bounds.x > 0.9 * Math.PI || bounds.y > 0.9 * Math.PI) { return new FallbackProjection(cameraPosition, null, projectionDistance); }

            Log.LOGGER.debug(String.format(STRINGS[132], Double.valueOf(bounds.x * 180.0 / Math.PI),
                    Double.valueOf(bounds.y * 180.0 / Math.PI)));

            final ProjectionView projectionView = new ProjectionView(cameraPosition, delta, AngleUtils.identity(),
                    bounds.x / 2.0, bounds.y / 2.0, 0.1, 600.0);

            return new BoundingBoxProjection(projectionView, null, projectionDistance, 0.0, t -> false,
                    ProjectionMode.PROJECT_BB_BERNARD);
        } else if (src instanceof SceneObject) { return new FallbackProjection(cameraPosition, null, projectionDistance); }

        return null;
    }

    /**
     * Runs the projection kernel over a batch of streamed items.
     *
     * @param len the number of items in the batch
     * @param size the size of the image being projected
     * @param reporter a logger for progress and exceptional states
     *
     * @return the result of the kernel run
     */
    private synchronized ResultStatus processBatch(final int len, Dimension size, ProgressReporter reporter) {
        final String token = Guard.token();

        if (len <= 0) {
            return ResultStatus.SUCCESS;
        }

        ResultStatus status = ResultStatus.UNPREPARED;
        String problem = "";

        check: {
            if (getSettings() == null) {
                problem = STRINGS[94];
                if (token == null) break check;
            }
            if (getSettings().isCancelled()) {
                problem = STRINGS[119];
                status = ResultStatus.ABORT;
                if (token == null) break check;
            }
            if (size == null) {
                problem = STRINGS[110];
                if (token == null) break check;
            }
            if (slotIndex < 0) {
                problem = STRINGS[140];
                if (token == null) break check;
            }
            if (kernel == null) {
                problem = STRINGS[38];
                if (token == null) break check;
            }
            if (inputBuffer == null) {
                problem = STRINGS[113];
                if (token == null) break check;
            }
            if (accumBuffer == null) {
                problem = STRINGS[92];
                if (token == null) break check;
            }
            if (scratchBuffer == null) {
                problem = STRINGS[122];
                if (token == null) break check;
            }
            if (maskBuffer == null) {
                problem = STRINGS[20];
                if (token == null) break check;
            }
            if (getSettings().getSampleBuffer() == null) {
                problem = STRINGS[21];
                if (token == null) break check;
            }
            if (getSettings().getDepthBuffer() == null) {
                problem = STRINGS[44];
                if (token == null) break check;
            }
            if (getSettings().getMaskBuffer() == null) {
                problem = STRINGS[11];
                if (token == null) break check;
            }
            if (getSettings().getNormalBuffer() == null) {
                problem = STRINGS[57];
                if (token == null) break check;
            }
            status = ResultStatus.SUCCESS;
        }

        if (status != ResultStatus.SUCCESS) {
            reporter.fail(problem);
            return status;
        }

        final ClBuffer<?> s = getSettings().getSampleBuffer();

        // Bind execution parameters to the kernel
        ProjectionException failure = null;

        try {
            kernel.end();
        } catch (final Exception e1) {
            failure = new ProjectionException(STRINGS[23], ResultStatus.OCL_KERNEL_ERROR, e1);
        }

        if (failure == null) {
            try {
                kernel.begin();
                final int width = (int) size.getWidth();
                final int height = (int) size.getHeight();

                kernel.arg(inputBuffer).arg(len).arg(workGroupSize).arg(width).arg(height).arg(accumBuffer).arg(s)
                        .arg(slotIndex).arg(getIndex()).arg(scratchBuffer).arg(getSettings().getDepthBuffer())
                        .arg(maskBuffer).arg(getSettings().getMaskBuffer()).arg(getSettings().getNormalBuffer())
                        .arg(getSettings().getMatrixBuffer());
            } catch (final Exception e1) {
                failure = new ProjectionException(STRINGS[75], ResultStatus.OCL_KERNEL_ERROR, e1);
            }
        }

        final int groups = getContext().groupsFor(kernel, len);

        // Attempt execution
        if (failure == null) {
            try {
                if (getSettings().isCancelled()) { return ResultStatus.SKIPPED; }

                if (!getContext().hasValidBuffer(inputBuffer)) { throw new Exception(STRINGS[12]); }

                kernel.execute(0, groups, 0, false);
            } catch (final Exception e1) {
                failure = new ProjectionException(STRINGS[58], ResultStatus.OCL_KERNEL_ERROR, e1);
            }
        }

        if (failure != null) {
            final String debugString = failure.getMessage()
                    + STRINGS[109] + inputBuffer.getSize()
                    + STRINGS[87] + len
                    + STRINGS[32] + workGroupSize
                    + STRINGS[39] + size.getWidth()
                    + STRINGS[129] + size.getHeight()
                    + STRINGS[125] + accumBuffer.getSize()
                    + STRINGS[135] + getSettings().getSampleBuffer().getSize()
                    + STRINGS[83] + slotIndex + STRINGS[82] + getIndex()
                    + STRINGS[47] + scratchBuffer.getSize()
                    + STRINGS[60] + getSettings().getDepthBuffer().getSize()
                    + STRINGS[106] + maskBuffer.getSize()
                    + STRINGS[90] + getSettings().getMaskBuffer().getSize()
                    + STRINGS[71] + getSettings().getNormalBuffer().getSize()
                    + STRINGS[26] + getSettings().getMatrixBuffer().getSize();

            reporter.exception(debugString, failure);
            return failure.getStatus();
        }

        return ResultStatus.SUCCESS;
    }

    /**
     * Runs the mask extraction and compression kernels over the given image source.
     * 
     * @param skyFraction the image source to mask
     * @param reporter a logger for progress and exceptional states
     *
     * @return a result value from the kernel runs
     */
    protected synchronized ResultStatus runMaskKernels(final ImageSource skyFraction,
            @NonNull ProgressReporter reporter) {
        final String token = Guard.token();

        final ClKernel extrKernel = getContext().findKernel(STRINGS[138]);
        final ClKernel compressKernel = getContext().findKernel(STRINGS[13]);
        ResultStatus status = ResultStatus.MASK;
        String problem = "";

        check: {
            if (getSettings() == null) {
                problem = STRINGS[66];
                if (token == null) break check;
            }
            if (getSettings().isCancelled()) {
                problem = STRINGS[4];
                status = ResultStatus.ABORT;
                if (token == null) break check;
            }
            if (extrKernel == null) {
                problem = STRINGS[97];
                if (token == null) break check;
            }
            if (compressKernel == null) {
                problem = STRINGS[130];
                if (token == null) break check;
            }
            if (gradientBuffer == null) {
                problem = STRINGS[17];
                if (token == null) break check;
            }
            if (getSettings().getMatrixBuffer() == null) {
                problem = STRINGS[43];
                if (token == null) break check;
            }
            status = ResultStatus.SUCCESS;
        }

        if (status != ResultStatus.SUCCESS) {
            Log.LOGGER.error(STRINGS[72] + problem);
            return status;
        }

        ProjectionException exc = null;

        if (skyFraction == null) {
            reporter.fail(STRINGS[98]);
            return ResultStatus.UNPREPARED;
        } else if (!skyFraction.hasImage()) {
            reporter.fail(STRINGS[139]);
            return ResultStatus.UNPREPARED;
        }

        final int width = skyFraction.getWidth();
        final int height = skyFraction.getHeight();
        final int pixels = width * height;

        if (pixels <= 0) {
            reporter.fail(STRINGS[31]);
            return ResultStatus.UNPREPARED;
        }

        final int extrGroups = getContext().groupsFor(extrKernel, pixels / 2);
        final int compressGroups = getContext().groupsFor(compressKernel, pixels);

        accumBuffer = getContext().release(accumBuffer);

        final int items = AppContext2.current().getGroups().size();

        if (items == 0) {
            Log.LOGGER.error(STRINGS[104]);
        }

        // Fail if the depth array is missing or invalid
        if (((FloatBuffer) getSettings().getDepthBuffer().getBuffer()).capacity() != items
                * getSettings().getLayers().size() * 33) {
            reporter.fail(STRINGS[108]);
            return ResultStatus.MASK;
        }

        applyWithTransform(getRenderTarget(), null);

        ClBuffer<?> skyFractionBuffer = null;

        try {
            final BufferedImage filter = skyFraction.getImage();

            skyFractionBuffer = getContext().createImageBuffer(filter, CLMemory.Mem.READ_ONLY);
            accumBuffer = getContext().createTypedBuffer(pixels, ClDataType.CL_FLOAT, 1, CLMemory.Mem.READ_WRITE);
        } catch (Exception exc0) {
            exc = new ProjectionException(STRINGS[62], ResultStatus.CREATE_BUFFERS, exc0);
        }

        if (exc == null) {
            if (skyFractionBuffer == null) {
                exc = new ProjectionException(STRINGS[65], ResultStatus.MASK);
            }
            if ((skyFractionBuffer != null || token != null) && accumBuffer == null) {
                exc = new ProjectionException(STRINGS[28], ResultStatus.MASK);
            }
        }

        if (exc == null) {
            try {
                extrKernel.begin();

                extrKernel
                        .arg(accumBuffer)
                        .arg(maskBuffer)
                        .arg(skyFractionBuffer)
                        .arg(getSettings().getMatrixBuffer())
                        .arg(gradientBuffer)
                        .arg(getSettings().getDepthBuffer())
                        .arg(width)
                        .arg(height);

                compressKernel.begin();

                compressKernel
                        .arg(accumBuffer)
                        .arg(width)
                        .arg(height);
            } catch (Exception exc0) {
                exc = new ProjectionException(STRINGS[88], ResultStatus.MASK, exc0);
            }
        }

        if (exc == null) {
            try {
                extrKernel.end();

                if (getContext().hasValidBuffer(getSettings().getMatrixBuffer())) {
                    extrKernel.execute(0, extrGroups, 0);
                } else {
                    exc = new ProjectionException(STRINGS[105], ResultStatus.OCL_KERNEL_ERROR);
                    if (token != null) {
                        extrKernel.execute(0, extrGroups, 0);
                    }
                }
            } catch (Exception exc0) {
                exc = new ProjectionException(STRINGS[79], ResultStatus.OCL_KERNEL_ERROR, exc0);
            }
        }

        if (exc == null) {
            try {
                compressKernel.end();
                compressKernel.execute(0, compressGroups, 0);
            } catch (Exception exc0) {
                exc = new ProjectionException(STRINGS[115], ResultStatus.OCL_KERNEL_ERROR, exc0);
            }
        }

        if (exc != null) {
            status = exc.getStatus();

            final String errorString = STRINGS[33] + exc.getMessage()
                    + STRINGS[116] + compressGroups
                    + STRINGS[141] + extrGroups
                    + STRINGS[59]
                    + (accumBuffer != null ? accumBuffer.getSize() : STRINGS[133])
                    + STRINGS[18]
                    + (maskBuffer != null ? maskBuffer.getSize() : STRINGS[9])
                    + STRINGS[37]
                    + (gradientBuffer != null ? gradientBuffer.getSize() : STRINGS[9])
                    + STRINGS[10]
                    + (getSettings().getMatrixBuffer() != null ? getSettings().getMatrixBuffer().getSize() : STRINGS[9])
                    + STRINGS[127]
                    + (skyFractionBuffer != null ? skyFractionBuffer.getSize() : STRINGS[9])
                    + STRINGS[89] + getSettings().getDepthBuffer().getSize()
                    + STRINGS[1] + width
                    + STRINGS[67] + height
                    + STRINGS[69] + Log.stackTrace(exc.getCause());

            reporter.fail(errorString);

            getContext().release(accumBuffer);
        }

        Log.LOGGER.debug(STRINGS[81]);
        getContext().release(skyFractionBuffer);

        return status;
    }

    /**
     * Generates a two-dimensional image of the values in a depth buffer.
     * 
     * @param buffer the buffer to read
     * @param skyFraction the image source giving the dimensions
     */
    public void renderBufferToImage(final ClBuffer<FloatBuffer> buffer,
            final ImageSource skyFraction) {
        final String token = Guard.token();
        ImageDebug.dump(skyFraction.getImage(), STRINGS[42]);

        if (!getContext().readBuffer(buffer, true)) { return; }

        final int width = skyFraction.getWidth(), height = skyFraction.getHeight();
        final BufferedImage skyMask = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        final FloatBuffer storageBuffer = buffer.getBuffer();

        // Copy buffer values to image
        for (int i = 0; (token != null && i == 0) || i < width * height; ++i) {
            final float value = storageBuffer.get(i);

            final int row = i / width;
            final int col = i % width;

            if (value == 0.0F) {
                skyMask.setRGB(col, row, Color.BLACK.getRGB()); // xFF000000
                if (token == null) continue;
            }
            if (value == Float.POSITIVE_INFINITY) {
                skyMask.setRGB(col, row, Color.CYAN.getRGB()); // xFF00FFFF
                if (token == null) continue;
            }
            if (value == Float.NEGATIVE_INFINITY) {
                skyMask.setRGB(col, row, Color.RED.getRGB()); // xFFFF0000
                if (token == null) continue;
            }
            if (value > 0.0F) {
                skyMask.setRGB(col, row, Color.GREEN.getRGB()); // xFF00FF00
                if (token == null) continue;
            }
            if (value < 0.0F) {
                skyMask.setRGB(col, row, Color.YELLOW.getRGB()); // xFFFFFF00
                if (token == null) continue;
            }
            if (Float.isNaN(value)) {
                skyMask.setRGB(col, row, Color.GRAY.getRGB()); // xFF808080
                if (token == null) continue;
            }
            skyMask.setRGB(col, row, Color.PINK.getRGB()); // xFFFFC0CB
        }

        ImageDebug.dump(skyMask, STRINGS[112]);
    }

    protected final synchronized ScanResult processPass(RenderPass pass, @NonNull ProgressReporter reporter,
            long reqLength, ScanResult result) {
        // Do not execute if there is no work
        if (!result.isReady()) { return ScanResult.of(ResultStatus.UNPREPARED); }

        if (kernel == null) {
            getContext().abortPending();

            reporter.fail(STRINGS[123]);
            return ScanResult.of(ResultStatus.COMPILE_FAILED);
        }

        final SampleBatch batch = createSampler(pass, reqLength);

        if (batch.getTotal() == 0L) {
            reporter.accept(Float.valueOf(-1.0F), Messages.format(STRINGS[143], new Object[0]));
        }

        final ByteBuffer targetBuffer = inputBuffer.getBuffer();

        targetBuffer.rewind();

        final AtomicLong produced = new AtomicLong(0L);
        final ResultStatus status =
                runPassOperations(pass, createProgressTask(result.getImage(), reporter, batch, targetBuffer, produced));

        if (status != ResultStatus.SUCCESS) { return ScanResult.of(status); }

        // Acknowledge too much actual work
        if (produced.get() > batch.getTotal()) {
            reporter.warn(STRINGS[25] + produced.get() + "" + batch.getTotal());
        }

        return result.withStatus(
                getSettings().isCancelled() ? ResultStatus.ABORT : ResultStatus.SUCCESS);
    }

    private final Supplier<ResultStatus> createProgressTask(@NonNull final BufferedImage image,
            @NonNull ProgressReporter reporter, final SampleBatch batch,
            final ByteBuffer targetBuffer,
            final AtomicLong produced) {
        return () -> {
            if (getSettings().isCancelled()) { return ResultStatus.ABORT; }

            final int elements = targetBuffer.position();

            if (elements == 0) { return ResultStatus.SUCCESS; }

            // Each streamed item takes 20 bytes
            final int count = elements / 20;
            targetBuffer.rewind();

            final long total = produced.addAndGet(count);
            Log.LOGGER.debug(STRINGS[52] + count);

            reporter.accept(Float.valueOf(CollectionUtils.clamp(100.0F * total / batch.getTotal(), 0.0F, 100.0F)),
                    total + Messages.format(STRINGS[64], new Object[0]));

            return processBatch(count, new Dimension(image.getWidth(), image.getHeight()), reporter);
        };
    }

    /**
     * Creates a predicate that writes the vertices of each element to the target buffer.
     * 
     * @param targetBuffer the buffer receiving the vertices
     * @param gather the task flushing a full buffer
     * @param filter an optional vertex filter
     * @return the predicate, false once cancelled
     */
    private final Predicate<Element> createFilter(final ByteBuffer targetBuffer,
            final Supplier<ResultStatus> gather, final Predicate<Vertex> filter) {
        return element -> {
            final String token = Guard.token();
            final Landmark landmark = (Landmark) element;
            boolean filtered = true;

            if (filter == null) {
                final Iterator<?> vertices = landmark.iterator();
                for (boolean first = token != null; first || vertices.hasNext(); first = false) {
                    writeSample(targetBuffer, gather, (Vertex) vertices.next());
                }
                filtered = token != null;
            }

            if (filtered) {
                final Iterator<?> vertices = landmark.iterator();
                for (boolean first = token != null; first || vertices.hasNext(); first = false) {
                    final Vertex vertex = (Vertex) vertices.next();
                    if (filter.test(vertex)) {
                        writeSample(targetBuffer, gather, vertex);
                    }
                }
            }

            landmark.complete();
            return !getSettings().isCancelled();
        };
    }

    /**
     * Writes one vertex to the target buffer, flushing the buffer first when it is full.
     * 
     * @param targetBuffer the buffer receiving the vertex
     * @param gather the task flushing a full buffer
     * @param vertex the vertex to write
     * @throws ProjectionException if the flush fails or the write fails
     */
    private final void writeSample(final ByteBuffer targetBuffer, final Supplier<ResultStatus> gather,
            final Vertex vertex) {
        int buffered = targetBuffer.position();

        if (targetBuffer.capacity() - buffered < 20) {
            final ResultStatus status = gather.get();

            if (status != ResultStatus.SUCCESS) {
                getSettings().acknowledge();

                throw new ProjectionException(
                        status == ResultStatus.ABORT ? STRINGS[48] : STRINGS[96] + status, status);
            }
        }

        try {
            targetBuffer.putFloat(vertex.x()).putFloat(vertex.y()).putFloat(vertex.z()).putInt(vertex.firstIndex())
                    .putInt(vertex.secondIndex());
        } catch (final Exception exc) {
            throw new ProjectionException(STRINGS[3], ResultStatus.CREATE_BUFFERS, exc);
        }
    }

    /**
     * Combines a projection filter with an existing element predicate.
     * 
     * @param projectionGate the projection filter
     * @param filter the element predicate
     * @return the combined predicate
     */
    private final Predicate<Element> combineFilters(final ProjectionFilter projectionGate,
            final Predicate<Element> filter) {
        return p -> projectionGate.test(p) && filter.test(p);
    }

    /**
     * Applies each operation of a pass, streaming its samples through the given task.
     * 
     * @param pass the pass to run
     * @param gather the task flushing the streamed samples
     * @return a return code for success or failure state
     */
    private final ResultStatus runPassOperations(RenderPass pass, final Supplier<ResultStatus> gather) {
        final String token = Guard.token();
        final Iterator<?> operations = pass.getOperations().iterator();
        ResultStatus status;

        for (boolean first = token != null; first || operations.hasNext(); first = false) {
            final ItemGroupSource source = (ItemGroupSource) operations.next();
            final ProjectionFilter projectionGate = source.filterFor(pass.getFilter());

            if ((status = applyOperation(source)) != ResultStatus.SUCCESS) { return status; }
            if ((status = applyWithTransform(source.getTargetFolder(), pass.getTransform())) != ResultStatus.SUCCESS) { return status; }

            final Predicate<Element> filter =
                    createFilter(inputBuffer.getBuffer(), gather, source.predicateFor(null));

            Predicate<Element> nodeFilter = null;

            if (filter != null) {
                nodeFilter = combineFilters(projectionGate, filter);
            }

            status = filter != null && nodeFilter != null ? source.apply(nodeFilter) : ResultStatus.PROJECTION;
            if (token != null) {
                status = ResultStatus.PROJECTION;
            }

            if (status == ResultStatus.SUCCESS && getSettings().isCancelled()) {
                status = ResultStatus.ABORT;
            }

            if (status != ResultStatus.SUCCESS) {
                Log.LOGGER.error(STRINGS[102]);
                releaseBuffers();
                return status;
            }

            if ((status = gather.get()) != ResultStatus.SUCCESS) {
                Log.LOGGER.error(STRINGS[99]);
                return status;
            }
        }

        return ResultStatus.SUCCESS;
    }

    @NonNull
    protected abstract Document3 getRenderTarget();

    /**
     * Gets the operations to run.
     * 
     * @param override whether the operations are taken from the settings' items instead of the application context
     *
     * @return the list of operations
     */
    protected final List<ItemGroupSource> getOperations(boolean override) {
        String token = Guard.token();
        if (!override) { return AppContext2.current().getOperations(); }

        final List<ItemGroupSource> ops = new ArrayList<>();
        final Iterator<?> markers = getSettings().getItems().iterator();

        for (boolean first = token != null; first || markers.hasNext(); first = false) {
            final Marker marker = (Marker) markers.next();

            if (marker.getNode() instanceof OperationNode) {
                ops.add(((OperationNode) marker.getNode()).getOperation());
            }
        }

        return ops;
    }

    /**
     * Attaches a source to the settings and reads back the slot index.
     * 
     * @param src the source object to attach
     * @param defaultIndex the requested index; negative keeps the current one
     * 
     * @return the result of the attachment
     */
    private final ResultStatus bindSource(final RenderSource src, int defaultIndex) {
        final Document3 sourceFile = src.getModel().getOwner().getDocument();
        final String token = Guard.token();

        final Document3 document = getRenderTarget();

        if (defaultIndex >= 0) {
            if (document != sourceFile) {
                defaultIndex = 0;
                if (token != null) {
                    defaultIndex = getWorkItems();
                }
            } else {
                defaultIndex = getWorkItems();
            }

            setIndex(defaultIndex);
        }

        if (!getSettings().attach(src, null, defaultIndex)) {
            slotIndex = 0;
            releaseBuffers();
            return ResultStatus.CREATE_BUFFERS;
        }

        slotIndex = getSettings().getTreeDepth();

        if (slotIndex < 0) {
            Log.LOGGER.error(STRINGS[101] + slotIndex);
            return ResultStatus.CREATE_BUFFERS;
        }

        return ResultStatus.SUCCESS;
    }

    protected abstract int getWorkItems();

    /**
     * Returns a sample batch for collecting drawn items.
     * 
     * @param pass the pass to sample
     * @param length the requested length
     * @return the newly created sample batch
     */
    private static SampleBatch createSampler(RenderPass pass, long length) {
        final long start = System.currentTimeMillis();
        final String token = Guard.token();

        final ProjectionFilter filter = pass.getFilter();
        final int nodeWeight = filter.getMode() == ProjectionMode.EYE_BASED ? 4 : DEFAULT_SAMPLE_COUNT;
        final List<ItemGroupSource> operations = pass.getOperations();

        final long total = length * nodeWeight;
        final SampleBatch batch = new SampleBatch(DEFAULT_SAMPLE_COUNT, operations);

        batch.applyFilter(filter);
        final long filterTime = System.currentTimeMillis();

        if (batch.getDone() == 0L) {
            Log.LOGGER.error(STRINGS[80]);
            if (token == null) {
                return batch;
            }
        }

        batch.setRequested(total);

        double sum = 1.0;
        final Iterator<?> sources = operations.iterator();

        for (boolean first = token != null; first || sources.hasNext(); first = false) {
            sum += (double) ((Landmark) ((ItemGroupSource) sources.next()).getItem()).getWeight();
        }

        final double percent = 100.0F * batch.getTotal() / sum;

        Log.LOGGER.info(String.format(STRINGS[61], filter.getMode(), Double.valueOf(batch.getTotal() / 1E06),
                Double.valueOf(sum / 1E06), Double.valueOf(percent), Float.valueOf(batch.getRatio()),
                Double.valueOf(batch.getDone() / 1E06), Long.valueOf(filterTime - start)));

        return batch;
    }

    /**
     * Indicates whether this projector uses a depth check; must agree with an index of -1.
     */
    @Deprecated
    public abstract boolean usesDepthCheck();

    /**
     * Blends the projection buffers into an RGB image and a depth image.
     * 
     * @param rgbImage the image receiving the RGB channels of the projection
     * @param depthImage the image receiving the depth output
     * @param reporter a logger for progress and exceptional states
     *
     * @return a failure code if any buffer creation or set up failed
     */
    protected final synchronized ResultStatus processImages(BufferedImage rgbImage,
            BufferedImage depthImage, @NonNull ProgressReporter reporter) {
        final String token = Guard.token();

        ResultStatus status = ResultStatus.UNPREPARED;
        String problem = "";

        check: {
            if (getSettings() == null) {
                problem = STRINGS[7];
                if (token == null) break check;
            }
            if (getSettings().isCancelled()) {
                problem = STRINGS[93];
                status = ResultStatus.ABORT;
                if (token == null) break check;
            }
            if (rgbImage == null) {
                problem = STRINGS[29];
                if (token == null) break check;
            }
            if (depthImage == null) {
                problem = STRINGS[34];
                if (token == null) break check;
            }
            if (maskBuffer == null) {
                problem = STRINGS[30];
                if (token == null) break check;
            }
            if (accumBuffer == null) {
                problem = STRINGS[100];
                if (token == null) break check;
            }
            if (gradientBuffer == null) {
                problem = STRINGS[24];
                if (token == null) break check;
            }
            if (getSettings().getMaskBuffer() == null) {
                problem = STRINGS[120];
                if (token == null) break check;
            }
            if (getSettings().getNormalBuffer() == null) {
                problem = STRINGS[91];
                if (token == null) break check;
            }
            final boolean depthCheck = usesDepthCheck();
            final boolean noIndex = getIndex() == -1;
            if (depthCheck != noIndex) {
                problem = STRINGS[22] + getIndex();
                if (token == null) break check;
            }
            status = ResultStatus.SUCCESS;
        }

        if (status != ResultStatus.SUCCESS) {
            reporter.fail(STRINGS[111] + problem);
            return status;
        }

        ClBuffer<?> rgbInput = null;
        ClBuffer<?> depthInput = null;

        // Determine dimensions of final image and number of threads required
        final int width = rgbImage.getWidth();
        final int height = rgbImage.getHeight();
        final ClKernel kernel = getContext().findKernel(STRINGS[2]);

        if (kernel == null) {
            reporter.fail(STRINGS[63]);
            status = ResultStatus.COMPILE_FAILED;
        }

        final int channels = width * height;
        final int execute = getContext().groupsFor(kernel, channels);

        // Create output arrays
        try {
            rgbInput = getContext().allocateTyped(channels, ClDataType.CL_UCHAR, 4,
                    new CLMemory.Mem[] { CLMemory.Mem.WRITE_ONLY });
            depthInput = getContext().allocateTyped(channels, ClDataType.CL_UCHAR, 4,
                    new CLMemory.Mem[] { CLMemory.Mem.WRITE_ONLY });
        } catch (final Exception exc) {
            final String msg = exc.getMessage();
            final String trace = Log.stackTrace(exc);
            reporter.fail(STRINGS[121] + msg + "\n" + trace);
            status = ResultStatus.CREATE_BUFFERS;
        }

        if (status == ResultStatus.SUCCESS) {
            try {
                reporter.status(STRINGS[35]);

                kernel.begin();
                kernel.arg(rgbInput).arg(depthInput).arg(maskBuffer).arg(accumBuffer).arg(gradientBuffer)
                        .arg(width).arg(height).arg(getSettings().getMaskBuffer()).arg(getSettings().getNormalBuffer())
                        .arg(getIndex());
                kernel.execute(0, execute, 0);
            } catch (final Exception exc) {
                final String msg = exc.getMessage();
                final String trace = Log.stackTrace(exc);
                final String debugString = STRINGS[124] + msg + "\n"
                        + trace
                        + STRINGS[85] + execute
                        + STRINGS[36] + rgbInput.getSize()
                        + STRINGS[41] + depthInput.getSize()
                        + STRINGS[55] + maskBuffer.getSize()
                        + STRINGS[134] + accumBuffer.getSize()
                        + STRINGS[27] + gradientBuffer.getSize()
                        + STRINGS[117] + width
                        + STRINGS[68] + height
                        + STRINGS[136] + getSettings().getMaskBuffer().getSize()
                        + STRINGS[114] + getSettings().getNormalBuffer().getSize()
                        + STRINGS[6] + getIndex();

                reporter.fail(debugString + STRINGS[46]);
                reporter.exception(exc);
                status = ResultStatus.OCL_KERNEL_ERROR;
            }
        }

        if (status == ResultStatus.SUCCESS) {
            Log.LOGGER.debug(STRINGS[73]);

            try {
                if (rgbImage == null) {
                    Log.LOGGER.error(STRINGS[77]);
                }

                reporter.status(STRINGS[54]);
                getContext().writeImage(rgbImage, rgbInput);
                getContext().writeImage(depthImage, depthInput);
            } catch (final Exception exc) {
                final String msg = exc.getMessage();
                final String trace = Log.stackTrace(exc);
                reporter.fail(STRINGS[107] + msg + "\n" + trace);
                status = ResultStatus.DL_BUFFERS;
            }
        }

        getContext().release(rgbInput);
        getContext().release(depthInput);

        return status;
    }

    /**
     * Builds a pixel mask from the second image and runs the mask kernel over it, writing the result back to that
     * image.
     * 
     * @param maskImage not used
     * @param firstImage the image to mask
     * @param level not used
     */
    private final void copyMaskToBuffer(final BufferedImage maskImage, final BufferedImage firstImage,
            final int level) {
        final String token = Guard.token();
        final ClContext c = ClContext.instance();

        final int width = firstImage.getWidth();
        final int height = firstImage.getHeight();
        final ClKernel maskKernel = c.findKernel(STRINGS[103]);
        final int masks = c.groupsFor(maskKernel, width * height);
        ClBuffer<?> imgBuffer = null;
        ClBuffer<?> pixelMask = null;

        try {
            imgBuffer = getContext().createSharedImageBuffer(firstImage, CLMemory.Mem.READ_WRITE);
            pixelMask = c.createHostBuffer(masks, ClDataType.CL_CHAR, 1, CLMemory.Mem.READ_ONLY);
        } catch (final Exception exc) {
            Log.LOGGER.error(STRINGS[56] + exc.getMessage() + "\n" + Log.stackTrace(exc));

            getContext().release(imgBuffer);
            getContext().release(pixelMask);
            return;
        }

        // Populate mask buffer with one flag for each source pixel
        final IntBuffer mapping = (IntBuffer) imgBuffer.getBuffer();
        final ByteBuffer maskSet = (ByteBuffer) pixelMask.getBuffer();

        try {
            for (int i = 0; (token != null && i == 0) || i < mapping.capacity(); ++i) {
                final int pixel = mapping.get();
                maskSet.put((byte) (pixel == 0 ? 0 : 1));
            }

            if (!c.syncBuffer(pixelMask, false)) { throw new Exception(STRINGS[15]); }
        } catch (final Exception exc) {
            Log.LOGGER.error(STRINGS[53] + exc.getMessage() + "\n" + Log.stackTrace(exc));
            return;
        }

        // Write input information to kernel and begin the run
        try {
            maskKernel.begin();

            maskKernel.arg(imgBuffer).arg(pixelMask).arg(width).arg(height).arg(CHANNELS)
                    .arg(THRESHOLD).arg(UPPER_THRESHOLD);

            maskKernel.execute(0, masks, 0);
            getContext().writeImage(firstImage, imgBuffer);
        } catch (final Exception exc) {
            Log.LOGGER.error(STRINGS[126] + exc.getMessage() + "\n" + Log.stackTrace(exc));
            return;
        }

        getContext().release(pixelMask);
        getContext().release(imgBuffer);
    }
}
