package unnamed;

import benchmark.ClBuffer;
import benchmark.ClConstants;
import benchmark.ClContext;
import benchmark.ClException;
import benchmark.ClKernel;

import annotations.NotNull;
import annotations.Nullable;

import app.bundle.ImageInput;

import measure.Angle;
import measure.Matrix;
import measure.Matrix4;
import measure.Position2;
import measure.Range;
import geometry.Vector3;

import observers.AppConfig;
import observers.FeatureFlag;

import com.jogamp.opencl.CLMemory;
import com.jogamp.opencl.CLProgram;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Predicate;
import java.util.function.Supplier;

public abstract class ClRenderer {
	private static final int CHANNELS = 3;
	private static final float DEFAULT_MIN_BLEND = 0.5f;
	private static final float DEFAULT_MAX_BLEND = 0.9f;

	private @Nullable Matrix target;
	private double scale;
	private int level = -10;

	protected ClBuffer<FloatBuffer> floatTemp;
	protected ClBuffer<ByteBuffer> pixelBuffer;
	protected ClBuffer<ByteBuffer> inputBuffer;
	protected ClBuffer<FloatBuffer> floatInput;
	protected ClBuffer<FloatBuffer> floatOutput;
	protected int batchSize = 16;
	private int resultCount = 0;
	private final @NotNull ClContext context;
	protected ClKernel kernel;
	private final @NotNull AppConfig settings;
	private static final int SAMPLE_COUNT = 50;
	protected List<RenderPass> passes = new ArrayList<>();
	private static final String[] strings;

	static {
		// Decodes the string table from two blocks of length-prefixed chunks.
		final String[] decoded = new String[144];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		int chunkLength = '\u001c';
		int offset = -1;
		int key = 112;
		boolean lastBlock = false;
		while (true) {
			offset++;
			final char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
			int pos = 0;
			do {
				final int salt;
				switch (pos % 7) {
				case 0:
					salt = 116;
					break;
				case 1:
					salt = 30;
					break;
				case 2:
					salt = 21;
					break;
				case 3:
					salt = 37;
					break;
				case 4:
					salt = 31;
					break;
				case 5:
					salt = 26;
					break;
				default:
					salt = 80;
					break;
				}
				chars[pos] = (char) (chars[pos] ^ (key ^ salt));
				pos++;
			} while (pos < chars.length);
			decoded[count++] = new String(chars).intern();
			offset += chunkLength;
			if (offset < dataLength) {
				chunkLength = data.charAt(offset);
				continue;
			}
			if (lastBlock)
				break;
			lastBlock = true;
			data = "";
			dataLength = data.length();
			chunkLength = '\u000f';
			offset = -1;
			key = 26;
		}
		strings = decoded;
	}

	public ClContext getContext() {
		return context;
	}

	public AppConfig getSettings() {
		return settings;
	}

	public double getScale() {
		return scale;
	}

	public @Nullable Matrix getTarget() {
		return target;
	}

	public void setTarget(@Nullable Matrix target) {
		this.target = target;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public List<RenderPass> getPasses() {
		return passes;
	}

	protected ClRenderer() {
		this.context = Objects.requireNonNull(ClContext.getInstance());
		this.settings = Objects.requireNonNull(AppConfig.getInstance());
	}

	protected void resetBuffers() {
		releaseBuffers();
	}

	protected void releaseBuffers() {
		floatInput = getContext().release(floatInput);
		floatOutput = getContext().release(floatOutput);
		releaseInputBuffer();
		pixelBuffer = getContext().release(pixelBuffer);
		floatTemp = getContext().release(floatTemp);
	}

	protected void releaseInputBuffer() {
		inputBuffer = getContext().release(inputBuffer);
	}

	protected @NotNull RenderResult prepare(@Nullable Matrix target, @NotNull RenderResult result) {
		setTarget(target);
		if (ClContext.isRebuildRequired())
			getContext().rebuild();
		/* *** Compile CL source *** */
		Log.logger.error(strings[118] + CollectionUtil.join(getContext().getDevices()));
		CLProgram program = getContext().buildProgram(strings[104]);

		if (program == null) {
			Log.logger.error(strings[85]);
			return RenderResult.of(RenderStatus.COMPILE_FAILED);
		}
		kernel = getContext().createKernel(strings[67]);
		if (kernel == null) {
			Log.logger.error(strings[47]);
			return RenderResult.of(RenderStatus.COMPILE_FAILED);
		}

		/* *** Prepare input, mask, and output buffers *** */
		if (!getSettings().prepareBuffers())
			return RenderResult.of(RenderStatus.CREATE_BUFFERS);
		else if (!getSettings().createMaskBuffers(getSettings().getFeature()))
			return RenderResult.of(RenderStatus.CREATE_BUFFERS);
		
		final BufferedImage image = result.getImage();

		if (image == null) {
			Log.logger.error(strings[11]);
			return RenderResult.of(RenderStatus.UNPREPARED);
		}
		
		updateScale(image.getWidth());
		final int pixCount = image.getWidth() * image.getHeight();
		if (pixCount <= 0) {
			Log.logger.error(strings[22]);	
			return RenderResult.of(RenderStatus.UNPREPARED);
		}
		
		final int maxAlloc = (int) Math.min(getContext().getDevice().getMaxMemAllocSize() / 4f, 2.6786182E08F);
		final int size = maxAlloc / 20; // 20 bytes per vertex
		final int sampleFactor = getContext().getGlobalWorkSize(kernel, size / batchSize);
		final int sizeVertices = sampleFactor * batchSize;
		try {
			inputBuffer = getContext().allocate(sizeVertices, 20, CLMemory.Mem.READ_ONLY);
			pixelBuffer = getContext().allocate(pixCount, 28, CLMemory.Mem.READ_WRITE);
			Log.logger.debug(strings[137] + CollectionUtil.join(getContext().getDevices()));
		} catch (Exception e) {
			Log.logger.error(strings[143] + e.getMessage()
					+ strings[74] + pixCount
					+ strings[18] + maxAlloc + strings[77] + sizeVertices + strings[72] + sampleFactor);
			Log.logger.error(Log.stackTrace(e));
			return RenderResult.of(RenderStatus.CREATE_BUFFERS);
		}

		/* *** Upload projection matrices *** */
		try {
			floatInput = getContext().createMatrixBuffer((Matrix4) null);
			floatOutput = getContext().createMatrixBuffer((Matrix4) null);
		} catch (ClException e) {
			Log.logger.error(strings[64] + e.getMessage() + strings[125]);
			Log.logger.error(Log.stackTrace(e));
			return RenderResult.of(RenderStatus.CREATE_BUFFERS);
		}
		if (getSettings().isCancelled())
			return RenderResult.of(RenderStatus.ABORT);
		return result.with(RenderStatus.SUCCESS);
	}

	private RenderStatus executeStep(RenderStep scene) {
		return executeLayer(scene.getConfig(), scene.getTransform());
	}

	private RenderStatus executeLayer(ConfigSnapshot config, Matrix matrix) {
		final Matrix4 matrix4 = new Matrix4(MatUtil.multiply(new Matrix[]{matrix, config.getTransform(false), getTarget()}));
		return uploadParams(matrix4);
	}

	private RenderStatus uploadParams(Matrix4 matrix4) {
		Matrix4 matrix = null;
		try {
			matrix = MatUtil.invert(matrix4);

			/* *** Upload matrices *** */
			getContext().setMatrix(floatInput, matrix4);
			getContext().setMatrix(floatOutput, matrix);
			if (!getContext().writeBuffer(floatInput, false))
				throw new RenderException(strings[8], RenderStatus.EXCEPTION);
			if (!getContext().writeBuffer(floatOutput, false))
				throw new RenderException(strings[99], RenderStatus.EXCEPTION);
		} catch (Exception e) {
			Log.logger.error(strings[28] + e.getMessage() +
					strings[120] + getTarget() +
					strings[24] + matrix +
					strings[84] + floatInput +
					strings[32] + floatOutput);
			Log.logger.error(Log.stackTrace(e));
			return RenderStatus.CREATE_BUFFERS;
		}

		return RenderStatus.SUCCESS;
	}

	/**
	 *  Computes the pixel scale factor for the given image size.
	 *  @param size Target image pixels
	 */
	public static float pixelScale(int size) {
		double hwhm = (2.0 * Math.PI / size) / 2;
		return (float) (2 * Math.tan(hwhm));
	}

	/**
	 *  Updates the scale from {@link #pixelScale(int)}, divided by the scale of the active feature if one is set.
	 *
	 *  @param size Target image pixels
	 */
	public double updateScale(int size) {
		scale = pixelScale(size);
		final FeatureFlag mask = getSettings().getFeature();
		if (mask != null)
			scale /= getSettings().getFeatureSettings(mask).getScale();
		return getScale();
	}

	/**
	 * @param root Data to be rendered.
	 * @param cam Camera for scene rendering.
	 * @param sphereRadius Radius passed to the projection.
	 * @return Projection for the root, or {@code null} if none can be created.
	 */
	protected static Projection createProjection(final Element2 root, final Angle cam, final double sphereRadius) {
		if (root instanceof final ChangeEvent2 model) {
			final Mesh mesh = model.getMesh();
			if (!Mesh.isRenderable(mesh)) // No rendering possible without a renderable mesh.
				return null;

			final Angle center = mesh.getCenter();
			final Matrix worldTransform = model.getNode().getWorldTransform(false);
			final Angle worldCenter = new Angle(center);
			if (worldTransform != null) worldTransform.transform(worldCenter);

			final Vector3 camWorld = ViewMath.direction(cam, worldCenter);

			final Matrix camRot = ViewMath.lookAt(cam, ViewMath.up(), camWorld);

			final Range bounds = new Range(); // x = azimuth, y = altitude

			for (final Position2 corner : mesh.getCorners()) {
				if (worldTransform != null) worldTransform.transform(corner);
				camRot.transform(corner);
				Vector3 cornerDirection = new Vector3(corner);

				cornerDirection.normalize();
				if (corner.z >= 0) { // Corner lies behind the camera
					Log.logger.error(strings[75]);
					return new DefaultProjection(cam, null, sphereRadius);
				}

				final Range cornerAngles = new Range(Math.atan2(cornerDirection.x, -cornerDirection.z), Math.atan2(cornerDirection.y, -cornerDirection.z));

				bounds.x = Math.max(bounds.x, 2.0 * Math.abs(cornerAngles.x));
				bounds.y = Math.max(bounds.y, Math.min(Math.PI, 2.0 * Math.abs(cornerAngles.y)));
			}

			if (bounds.x > 0.90 * Math.PI || bounds.y > 0.90 * Math.PI)
				return new DefaultProjection(cam, null, sphereRadius);
			else
				Log.logger.debug(String.format(strings[113], bounds.x * 180.0 / Math.PI, bounds.y * 180.0 / Math.PI));

			final Lens lens = new Lens(
				cam,
				camWorld,
				ViewMath.up(),
				bounds.x / 2.0,
				bounds.y / 2.0,
				0.1,
				600.0
				);

			return new BoundingBoxProjection(lens, null, sphereRadius, 0, c -> false, ProjectionType.PROJECT_BB_BERNARD);

		} else if (root instanceof Element2)
			return new DefaultProjection(cam, null, sphereRadius);

		return null;
	}

	private synchronized RenderStatus runKernel(int sampleCount, final Dimension imageSize, ProgressListener3 callback) {
		if (sampleCount <= 0)
			return RenderStatus.SUCCESS;

		RenderStatus status = RenderStatus.UNPREPARED;
		String comment = "";

		if (getSettings() == null) {
			comment = strings[12];
		} else if (getSettings().isCancelled()) {
			comment = strings[54];
			status = RenderStatus.ABORT;
		} else if (imageSize == null) {
			comment = strings[69];
		} else if (resultCount < 0) {
			comment = strings[34];
		} else if (kernel == null) {
			comment = strings[60];
		} else if (inputBuffer == null) {
			comment = strings[93];
		} else if (floatTemp == null) {
			comment = strings[33];
		} else if (floatOutput == null) {
			comment = strings[70];
		} else if (pixelBuffer == null) {
			comment = strings[40];
		} else if (getSettings().getPipelineBuffer() == null) {
			comment = strings[106];
		} else if (getSettings().getMaskBuffer() == null) {
			comment = strings[48];
		} else if (getSettings().getFieldBuffer() == null) {
			comment = strings[119];
		} else if (getSettings().getColorBuffer() == null) {
			comment = strings[92];
		} else {
			status = RenderStatus.SUCCESS;
		}
		if (status != RenderStatus.SUCCESS) {
			callback.fail(comment);
			return status;
		}

		ClBuffer pipeline = getSettings().getPipelineBuffer();
		RenderException error = null;

		/* *** Run kernel *** */
		try {
			kernel.finish();
		} catch (Exception e) {
			error = new RenderException(strings[23], RenderStatus.OCL_KERNEL_ERROR, e);
		}
		if (error == null) {
			try {
				kernel.resetArgs();
				kernel
					.putBuffer(inputBuffer)
					.putInt(sampleCount)
					.putInt(batchSize)
					.putInt((int) imageSize.getWidth())
					.putInt((int) imageSize.getHeight())
					.putBuffer(floatTemp)
					.putBuffer(pipeline)
					.putInt(resultCount)
					.putInt(getLevel())
					.putBuffer(floatOutput)
					.putBuffer(getSettings().getMaskBuffer())
					.putBuffer(pixelBuffer)
					.putBuffer(getSettings().getFieldBuffer())
					.putBuffer(getSettings().getColorBuffer())
					.putBuffer(getSettings().getVolumeBuffer());
			} catch (Exception e) {
				error = new RenderException(strings[89], RenderStatus.OCL_KERNEL_ERROR, e);
			}
		}
		final int gwSize = getContext().getGlobalWorkSize(kernel, sampleCount);
		if (error == null) {
			try {
				if (getSettings().isCancelled()) {
					return RenderStatus.SKIPPED;
				} else {
					if (!getContext().flushBuffer(inputBuffer))
						throw new Exception(strings[66]);
					kernel.enqueue(0, gwSize, 0, false);
				}
			} catch (Exception e) {
				error = new RenderException(strings[98], RenderStatus.OCL_KERNEL_ERROR, e);
			}
		}

		if (error != null) {
			callback.failWithCause(error.getMessage()
					+ strings[103] + inputBuffer.getSize()
					+ strings[82] + sampleCount
					+ strings[111] + batchSize
					+ strings[128] + imageSize.getWidth()
					+ strings[71] + imageSize.getHeight()
					+ strings[114] + floatTemp.getSize()
					+ strings[5] + getSettings().getPipelineBuffer().getSize()
					+ strings[36] + resultCount
					+ strings[56] + getLevel()
					+ strings[50] + floatOutput.getSize()
					+ strings[37] + getSettings().getMaskBuffer().getSize()
					+ strings[132] + pixelBuffer.getSize()
					+ strings[49] + getSettings().getFieldBuffer().getSize()
					+ strings[45] + getSettings().getColorBuffer().getSize()
					+ strings[108] + getSettings().getVolumeBuffer().getSize(), error);
			return error.getStatus();
		}

		return RenderStatus.SUCCESS;
	}

	protected synchronized RenderStatus applyMask(ImageInput image, @NotNull ProgressListener3 callback) {
		final ClKernel kMaskEx = getContext().createKernel(strings[123]);
		final ClKernel kMaskUnify = getContext().createKernel(strings[2]);

		RenderStatus status = RenderStatus.MASK;
		String comment = "";

		if (getSettings() == null) {
			comment = strings[135];
		} else if (getSettings().isCancelled()) {
			comment = strings[107];
			status = RenderStatus.ABORT;
		} else if (kMaskEx == null) {
			comment = strings[58];
		} else if (kMaskUnify == null) {
			comment = strings[25];
		} else if (floatInput == null) {
			comment = strings[112];
		} else if (getSettings().getVolumeBuffer() == null) {
			comment = strings[55];
		} else {
			status = RenderStatus.SUCCESS;
		}
		if (status != RenderStatus.SUCCESS) {
			Log.logger.error(strings[136] + comment);
			return status;
		}

		RenderException error = null;

		if (image == null) {
			callback.fail(strings[65]);
			return RenderStatus.UNPREPARED;
		}
		if (!image.isLoaded()) {
			callback.fail(strings[9]);
			return RenderStatus.UNPREPARED;
		}
		final int imageWidth = image.getWidth();
		final int imageHeight = image.getHeight();
		final int pixCount = imageWidth * imageHeight;
		if (pixCount <= 0) {
			callback.fail(strings[88]);
			return RenderStatus.UNPREPARED;
		}
		final int maskExGlobalSize = getContext().getGlobalWorkSize(kMaskEx, pixCount / 2);
		final int unifyGlobalSize = getContext().getGlobalWorkSize(kMaskUnify, pixCount);
		floatTemp = getContext().release(floatTemp);

		final int featureCount = ActionDispatcher.getInstance().getFeatures().size();
		if (featureCount == 0)
			Log.logger.error(strings[15]);
		if (((FloatBuffer) getSettings().getMaskBuffer().getBuffer()).capacity() != featureCount * getSettings().getLayers().size() * 33) {
			callback.fail(strings[110]);
			return RenderStatus.MASK;
		}

		exportFloatImage(getPipeline(), image);

		ClBuffer imageBuffer = null;
		try {
			final BufferedImage bufimg = image.getImage();
			imageBuffer = getContext().createImageBuffer(bufimg, CLMemory.Mem.READ_ONLY);
			floatTemp = getContext().allocateDevice(pixCount, ClConstants.CL_FLOAT, 1, CLMemory.Mem.READ_WRITE);
		} catch (Exception e) {
			error = new RenderException(strings[6], RenderStatus.CREATE_BUFFERS, e);
		}

		if (error == null && imageBuffer == null)
			error = new RenderException(strings[86], RenderStatus.MASK);

		if (error == null && floatTemp == null)
			error = new RenderException(strings[129], RenderStatus.MASK);

		if (error == null) {
			try {
				kMaskEx.resetArgs();
				kMaskEx
					.putBuffer(floatTemp)
					.putBuffer(pixelBuffer)
					.putBuffer(imageBuffer)
					.putBuffer(getSettings().getVolumeBuffer())
					.putBuffer(floatInput)
					.putBuffer(getSettings().getMaskBuffer())
					.putInt(imageWidth)
					.putInt(imageHeight);

				kMaskUnify.resetArgs();
				kMaskUnify
					.putBuffer(floatTemp)
					.putInt(imageWidth)
					.putInt(imageHeight);
			} catch (Exception e) {
				error = new RenderException(strings[53], RenderStatus.MASK, e);
			}
		}


		if (error == null) {
			try {
				kMaskEx.finish();
				if (!getContext().flushBuffer(getSettings().getVolumeBuffer())) {
					error = new RenderException(strings[42], RenderStatus.OCL_KERNEL_ERROR);
				} else {
					kMaskEx.run(0, maskExGlobalSize, 0);
				}
			} catch (Exception e) {
				error = new RenderException(strings[44], RenderStatus.OCL_KERNEL_ERROR, e);
			}
		}


		if (error == null) {
			try {
				kMaskUnify.finish();
				kMaskUnify.run(0, unifyGlobalSize, 0);
			} catch (Exception e) {
				error = new RenderException(strings[21], RenderStatus.OCL_KERNEL_ERROR, e);
			}
		}

		if (error != null) {
			status = error.getStatus();
			callback.fail(strings[139] + error.getMessage()
				+ strings[124] + unifyGlobalSize
				+ strings[101] + maskExGlobalSize
				+ strings[116] + (floatTemp != null ? floatTemp.getSize() : strings[80])
				+ strings[62] + (pixelBuffer != null ? pixelBuffer.getSize() : strings[127])
				+ strings[30] + (floatInput != null ? floatInput.getSize() : strings[127])
				+ strings[51] + (getSettings().getVolumeBuffer() != null ? getSettings().getVolumeBuffer().getSize() : strings[127])
				+ strings[76] + (imageBuffer != null ? imageBuffer.getSize() : strings[127])
				+ strings[10] + getSettings().getMaskBuffer().getSize()
				+ strings[79] + imageWidth
				+ strings[63] + imageHeight
				+ strings[131] + Log.stackTrace(error.getCause()));
			getContext().release(floatTemp);
		}

		Log.logger.debug(strings[68]);

		getContext().release(imageBuffer);
		return status;
	}

	protected abstract @NotNull Project getPipeline();

	public void exportFloatImage(ClBuffer<FloatBuffer> measureMaskBuffer, ImageInput bufimg) {
		Checks.notNull(bufimg.getImage(), strings[115]);

		if (!getContext().readBuffer(measureMaskBuffer, true))
			return;
		final int imageWidth = bufimg.getWidth();
		final int imageHeight = bufimg.getHeight();
		BufferedImage frImg = new BufferedImage(imageWidth, imageHeight, BufferedImage.TYPE_INT_ARGB);
		FloatBuffer content = measureMaskBuffer.getBuffer();
		for (int i = 0; i < imageWidth * imageHeight; i++) {
			float pix = content.get(i);
			int y = i / imageWidth;
			int x = i % imageWidth;
			if (pix == 0)
				frImg.setRGB(x, y, Color.BLACK.getRGB());
			else if (pix == Float.POSITIVE_INFINITY)
				frImg.setRGB(x, y, Color.CYAN.getRGB());
			else if (pix == Float.NEGATIVE_INFINITY)
				frImg.setRGB(x, y, Color.RED.getRGB());
			else if (pix > 0)
				frImg.setRGB(x, y, Color.GREEN.getRGB());
			else if (pix < 0)
				frImg.setRGB(x, y, Color.YELLOW.getRGB());
			else if (Float.isNaN(pix))
				frImg.setRGB(x, y, Color.GRAY.getRGB());
			else
				frImg.setRGB(x, y, Color.PINK.getRGB());
		}
		Checks.notNull(frImg, strings[20]);
	}

	protected final synchronized RenderResult renderPass(RenderPass pass, @NotNull ProgressListener3 callback, long delay, RenderResult status) {
		if (!status.isPrepared())
			return RenderResult.of(RenderStatus.UNPREPARED);
		else if (kernel == null) {
			getContext().releaseAll();
			callback.fail(strings[140]);
			return RenderResult.of(RenderStatus.COMPILE_FAILED);
		}
		
		final RenderStats stats = createStatistics(pass, delay);
		if (stats.getSampleCount() == 0)
			callback.accept(-1f, Messages.get(strings[41]));

		final ByteBuffer sampleBuffer = inputBuffer.getBuffer();
		sampleBuffer.rewind();
		final AtomicLong pDone = new AtomicLong(0);
		final Supplier<RenderStatus> configurator = createRenderTask(status.getImage(), callback, stats, sampleBuffer, pDone);
		final RenderStatus renderStatus = runPasses(pass, configurator);
		if (renderStatus != RenderStatus.SUCCESS)
			return RenderResult.of(renderStatus);

		if (pDone.get() > stats.getSampleCount())
			callback.warn(strings[90] + pDone.get() + "" + stats.getSampleCount());

		final RenderStatus finalStatus = getSettings().isCancelled() ? RenderStatus.ABORT : RenderStatus.SUCCESS;

		return status.with(finalStatus);
	}

	private final Supplier<RenderStatus> createRenderTask(@NotNull BufferedImage bufimg, @NotNull ProgressListener3 callback, RenderStats stats, ByteBuffer sampleBuffer, AtomicLong percent) {
		return () -> {
			if (getSettings().isCancelled())
				return RenderStatus.ABORT;

			final int position = sampleBuffer.position();
			if (position == 0)
				return RenderStatus.SUCCESS;
			final int numSamples = position / 20;
			sampleBuffer.rewind();

			final long done = percent.addAndGet(numSamples);
			Log.logger.debug(strings[134] + numSamples);
			final float cprogress = CollectionUtil.clamp(100.0f * done / stats.getSampleCount(), 0f, 100f);
			callback.accept(cprogress, done + Messages.get(strings[91]));
			final Dimension imageSize = new Dimension(bufimg.getWidth(), bufimg.getHeight());
			final RenderStatus status = runKernel(numSamples, imageSize, callback);
			
			return status;
		};
	}

	private final Predicate<Sample> createFilter(ByteBuffer sampleBuffer, Supplier<RenderStatus> onFullBuffer, Predicate<Vertex> filterCondition) {
		return sample -> {
			final SampleSet samples = (SampleSet) sample;
			if (filterCondition == null)
				for (Vertex vertex : samples)
					writeVertex(sampleBuffer, onFullBuffer, vertex);
			else  {
				for (Vertex vertex : samples) {
					if (filterCondition.test(vertex))
						writeVertex(sampleBuffer, onFullBuffer, vertex);
				}
			}
			samples.release();

			return !getSettings().isCancelled();
		};
	}

	private final void writeVertex(ByteBuffer sampleBuffer, Supplier<RenderStatus> onFullBuffer, Vertex data) {
		final int pos = sampleBuffer.position();
		if (sampleBuffer.capacity() - pos < 20) {
			final RenderStatus pStatus = onFullBuffer.get();
			if (pStatus != RenderStatus.SUCCESS) {
				getSettings().cancel();
				String errormsg = pStatus == RenderStatus.ABORT
					? strings[133]
					: strings[14] + pStatus;
				throw new RenderException(errormsg, pStatus);
			}
		}

		try {
			sampleBuffer
				.putFloat(data.getX())
				.putFloat(data.getY())
				.putFloat(data.getZ())
				.putInt(data.getIndex())
				.putInt(data.getFlags());
		} catch (Exception e) {
			throw new RenderException(strings[97], RenderStatus.CREATE_BUFFERS, e);
		}
	}

	private final Predicate<Sample> combinePredicates(final SampleFilter stepFilter, final Predicate<Sample> bufferFilter) {
		return sample -> stepFilter.test(sample)
			&& bufferFilter.test(sample); // short-circuit logic

	}

	private final RenderStatus runPasses(RenderPass pass, Supplier<RenderStatus> configurator) {
		for (RenderStep l : pass.getSteps()) {
			final SampleFilter stepFilter = l.resolveFilter(pass.getFilter());
			final RenderStatus layerStatus = executeStep(l);
			if (layerStatus != RenderStatus.SUCCESS)
				return layerStatus;
			final RenderStatus subSceneStatus = executeLayer(l.getSubConfig(), pass.getTransform());
			if (subSceneStatus != RenderStatus.SUCCESS)
				return subSceneStatus;
			
			final ByteBuffer sampleBuffer = inputBuffer.getBuffer();
			final Predicate<Vertex> filterCondition = l.getVertexFilter((Sample) null);

			final Predicate<Sample> bufferFilter = createFilter(sampleBuffer, configurator, filterCondition);
			final Predicate<Sample> combinedFilter = bufferFilter == null ? null : combinePredicates(stepFilter, bufferFilter);

			RenderStatus status = bufferFilter == null || combinedFilter == null ? RenderStatus.PROJECTION : l.sample(combinedFilter);
			if (status == RenderStatus.SUCCESS && getSettings().isCancelled())
				status = RenderStatus.ABORT;
			if (status != RenderStatus.SUCCESS) {
				Log.logger.error(strings[13]);
				releaseBuffers();
				return status;
			}

			status = configurator.get();
			if (status != RenderStatus.SUCCESS) {
				Log.logger.error(strings[61]);
				return status;
			}
		}
		return RenderStatus.SUCCESS;
	}

	protected final List<RenderStep> collectSteps(boolean fromScene) {
		if (!fromScene)
			return ActionDispatcher.getInstance().getSteps();
		final List<RenderStep> steps = new ArrayList<>();
		for (SceneNode node : getSettings().getSceneNodes()) {
			if (node.getContent() instanceof StepSource)
				steps.add(((StepSource) node.getContent()).getStep());
		}
		return steps;
	}

	private final RenderStatus loadScene(SceneModel scene, int level) {
		final Project current = scene.getProject().getRenderSettings().getPipeline();
		final Project own = getPipeline();
		if (level >= 0) {
			level = own == current ? computeLevel() : 0;
			setLevel(level);
		}
		if (!getSettings().load(scene, null, level)) {
			resultCount = 0;
			releaseBuffers();
			return RenderStatus.CREATE_BUFFERS;
		}
		resultCount = getSettings().getResultCount();
		if (resultCount < 0) {
			Log.logger.error(strings[59] + resultCount);
			return RenderStatus.CREATE_BUFFERS;
		}
		return RenderStatus.SUCCESS;
	}

	protected abstract int computeLevel();

	/**
	 * Creates the sample statistics for the given pass.
	 */
	private static RenderStats createStatistics(RenderPass pass, long started) {
		long ttime = System.currentTimeMillis();
		SampleFilter filter = pass.getFilter();
		final int faceCount = filter.getProjectionType() == ProjectionType.EYE_BASED
			? 4
			: SAMPLE_COUNT;
		List<RenderStep> scenes = pass.getSteps();
		final long totalSamples = started * faceCount;
		
		final RenderStats stats = new RenderStats(SAMPLE_COUNT, scenes);
		stats.apply(filter);
		long curr = System.currentTimeMillis();
		if (stats.getArea() == 0) {
			Log.logger.error(strings[141]);
			return stats;
		}
		stats.setSampleCount(totalSamples);

		double avg = 1;
		for (RenderStep layer : scenes) {
			SampleSet arr = (SampleSet) layer.getSamples();
			avg += arr.getWeight();
		}
		final double progress1 = 100.0f * stats.getSampleCount() / avg;

		Log.logger.info(String.format(strings[3],
			filter.getProjectionType(),
			stats.getSampleCount() / 1e6,
			avg / 1e6,
			progress1, 
			stats.getDensity(),
			stats.getArea() / 1e6,
			curr - ttime
			));

		return stats;
	}


	@Deprecated
	public abstract boolean isFlipped();

	protected final synchronized RenderStatus copyMask(final BufferedImage bufimg, final BufferedImage exportMaskBuffer, @NotNull ProgressListener3 callback) {
		RenderStatus status = RenderStatus.UNPREPARED;
		String comment = "";

		if (getSettings() == null) {
			comment = strings[29];
		} else if (getSettings().isCancelled()) {
			comment = strings[38];
			status = RenderStatus.ABORT;
		} else if (bufimg == null) {
			comment = strings[117];
		} else if (exportMaskBuffer == null) {
			comment = strings[57];
		} else if (pixelBuffer == null) {
			comment = strings[52];
		} else if (floatTemp == null) {
			comment = strings[121];
		} else if (floatInput == null) {
			comment = strings[105];
		} else if (getSettings().getFieldBuffer() == null) {
			comment = strings[95];
		} else if (getSettings().getColorBuffer() == null) {
			comment = strings[35];
		} else if (isFlipped() != (getLevel() == -1)) {
			comment = strings[130] + getLevel();
		} else {
			status = RenderStatus.SUCCESS;
		}
		if (status != RenderStatus.SUCCESS) {
			callback.fail(strings[43] + comment);
			return status;
		}

		ClBuffer inputImageBuffer = null, outputImageBuffer = null;
		final int imageWidth = bufimg.getWidth();
		final int imageHeight = bufimg.getHeight();

		final ClKernel kernel = getContext().createKernel(strings[102]);
		if (kernel == null) {
			callback.fail(strings[39]);
			status = RenderStatus.COMPILE_FAILED;
		}
		final int pixCount = imageWidth * imageHeight;
		
		final int gwOverall = getContext().getGlobalWorkSize(kernel, pixCount);

		/* *** Prepare input and output buffer *** */
		try {
			inputImageBuffer = getContext().allocateTyped(pixCount, ClConstants.CL_UCHAR, 4, CLMemory.Mem.WRITE_ONLY);
			outputImageBuffer = getContext().allocateTyped(pixCount, ClConstants.CL_UCHAR, 4, CLMemory.Mem.WRITE_ONLY);
		} catch (Exception e) {
			String msg = e.getMessage();
			String trace = Log.stackTrace(e);
			callback.fail(strings[109] + msg + "\n" + trace);
			status = RenderStatus.CREATE_BUFFERS;
		}

		if (status == RenderStatus.SUCCESS) {
			try {
				callback.info(strings[87]);
				kernel.resetArgs();
				kernel
					.putBuffer(inputImageBuffer)
					.putBuffer(outputImageBuffer)
					.putBuffer(pixelBuffer)
					.putBuffer(floatTemp)
					.putBuffer(floatInput)
					.putInt(imageWidth)
					.putInt(imageHeight)
					.putBuffer(getSettings().getFieldBuffer())
					.putBuffer(getSettings().getColorBuffer())
					.putInt(getLevel());
				kernel.run(0, gwOverall, 0);
				
			} catch (Exception e) {
				final String msg = e.getMessage();
				final String trace = Log.stackTrace(e);
				final String details =
					strings[26] + msg + "\n" + trace
					+ strings[16] + gwOverall
					+ strings[1] + inputImageBuffer.getSize()
					+ strings[78] + outputImageBuffer.getSize()
					+ strings[142] + pixelBuffer.getSize()
					+ strings[83] + floatTemp.getSize()
					+ strings[94] + floatInput.getSize()
					+ strings[100] + imageWidth
					+ strings[46] + imageHeight
					+ strings[7] + getSettings().getFieldBuffer().getSize()
					+ strings[73] + getSettings().getColorBuffer().getSize()
					+ strings[19] + getLevel();
				callback.fail(details + strings[27]);
				callback.report(e);
				status = RenderStatus.OCL_KERNEL_ERROR;
			}
		}

		/* *** Copy image buffer data to host *** */
		if (status == RenderStatus.SUCCESS) {
			Log.logger.debug(strings[96]);
			try {
				if (bufimg == null)
					Log.logger.error(strings[126]);

				callback.info(strings[122]);
				getContext().readImage(bufimg, inputImageBuffer);
				getContext().readImage(exportMaskBuffer, outputImageBuffer);
			} catch (Exception e) {
				String msg2 = e.getMessage();
				String trace = Log.stackTrace(e);
				callback.fail(strings[0] + msg2 + "\n" + trace);
				status = RenderStatus.DL_BUFFERS;
			}
		}

		getContext().release(inputImageBuffer);
		getContext().release(outputImageBuffer);

		return status;
	}
	
	private final void processImages(final BufferedImage qi, final BufferedImage fbo0, final int pixCount) {
		final ClContext s = ClContext.getInstance();
		final int imageWidth = fbo0.getWidth();
		final int imageHeight = fbo0.getHeight();
		final ClKernel kMaskConversion = s.createKernel(strings[31]);

		final int gwOverall = s.getGlobalWorkSize(kMaskConversion, imageWidth * imageHeight);
		ClBuffer sharedBuffer = null;
		ClBuffer qBuffer = null;

		try {
			sharedBuffer = getContext().createSharedImageBuffer(fbo0, CLMemory.Mem.READ_WRITE);
			qBuffer = s.allocateHost(gwOverall, ClConstants.CL_CHAR, 1, CLMemory.Mem.READ_ONLY);
		} catch (Exception e) {
			Log.logger.error(strings[81] + e.getMessage() + "\n" + Log.stackTrace(e));
			getContext().release(sharedBuffer);
			getContext().release(qBuffer);
			return;
		}
		final IntBuffer imagePixels = (IntBuffer) sharedBuffer.getBuffer();
		final ByteBuffer stagingBuffer = (ByteBuffer) qBuffer.getBuffer();

		try {
			// Read image into staging buffer
			for (int i = 0; i < imagePixels.capacity(); i++) {
				final int num = imagePixels.get();
				stagingBuffer.put((byte) (num == 0 ? 0 : 1));
			}

			if (!s.writeBuffer(qBuffer, false))
				throw new Exception(strings[17]);
		} catch (Exception e) {
			Log.logger.error(strings[4] + e.getMessage() + "\n" + Log.stackTrace(e));
			return;
		}

		try {
			kMaskConversion.resetArgs();
			kMaskConversion
				.putBuffer(sharedBuffer)
				.putBuffer(qBuffer)
				.putInt(imageWidth)
				.putInt(imageHeight)
				.putInt(CHANNELS)
				.putFloat(DEFAULT_MIN_BLEND)
				.putFloat(DEFAULT_MAX_BLEND);
			kMaskConversion.run(0, gwOverall, 0);

			getContext().readImage(fbo0, sharedBuffer);
		} catch (Exception e) {
			Log.logger.error(strings[138] + e.getMessage() + "\n" + Log.stackTrace(e));
			return;
		}
		getContext().release(qBuffer);
		getContext().release(sharedBuffer);

	}
}
