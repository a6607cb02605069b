package app.opencl;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.jogamp.opencl.CLBuffer;
import com.jogamp.opencl.CLCommandQueue;
import com.jogamp.opencl.CLContext;
import com.jogamp.opencl.CLDevice;
import com.jogamp.opencl.CLException;
import com.jogamp.opencl.CLMemory;
import com.jogamp.opencl.CLProgram;

import unnamed.Log;

/**
 * The program's OpenCL context on the fastest device there is: the sources, includes and defines of
 * its program, the program built from them and its kernels, and the buffers made for them.
 * Where the machine has no OpenCL, the context is not available and makes nothing.
 */
public class ClContext {
	private static ClContext instance;

	private final CLContext context;
	final CLDevice device;
	private final CLCommandQueue queue;
	private final List<String> sources = new ArrayList<>();
	private final List<String> options = new ArrayList<>();
	private final Map<String, ClKernel> kernels = new HashMap<>();
	private CLProgram program;

	private ClContext() {
		CLContext c = null;
		CLDevice d = null;
		CLCommandQueue q = null;
		try {
			c = CLContext.create();
			d = c.getMaxFlopsDevice();
			String preferred = java.util.prefs.Preferences.userNodeForPackage(ClContext.class).get(DEVICE_KEY, null);
			for (CLDevice candidate : c.getDevices())
				if (candidate.getName().equals(preferred))
					d = candidate;
			q = d.createCommandQueue();
		} catch (RuntimeException | LinkageError e) {
			Log.logger.warn("OpenCL is not available: " + e);
			if (c != null)
				c.release();
			c = null;
		}
		context = c;
		device = d;
		queue = q;
	}

	/** The preference that names the device the user chose. */
	private static final String DEVICE_KEY = "opencl.device";

	/** @return the devices the context can run on; none where there is no OpenCL */
	public List<CLDevice> getDevices() {
		return context != null ? java.util.Arrays.asList(context.getDevices()) : new ArrayList<>();
	}

	/** @return the device the context runs on, or null where there is no OpenCL */
	public CLDevice getSelectedDevice() {
		return device;
	}

	/**
	 * Chooses the device the program's contexts run on; the choice is kept for the next start.
	 *
	 * @return whether it is the device in use already (else it is used from the next start on)
	 */
	public boolean selectDevice(CLDevice chosen) {
		java.util.prefs.Preferences.userNodeForPackage(ClContext.class).put(DEVICE_KEY, chosen.getName());
		return chosen == device;
	}

	/** @return a new context */
	public static ClContext create() {
		return new ClContext();
	}

	/** @return the program's shared context, made when it is first asked for */
	public static synchronized ClContext getInstance() {
		if (instance == null)
			instance = create();
		return instance;
	}

	/** @return whether the shared context has no built program */
	public static synchronized boolean isRebuildRequired() {
		return instance == null || instance.program == null;
	}

	/** @return whether the machine has OpenCL and the context was made */
	public boolean isAvailable() {
		return context != null;
	}

	/** @return the program built last, or null */
	public CLProgram getProgram() {
		return program;
	}

	public CLCommandQueue getQueue() {
		return queue;
	}

	/** Forgets the sources, includes and defines, and releases the program. */
	public void reset() {
		sources.clear();
		options.clear();
		releaseProgram();
	}

	/** Adds OpenCL source code to the program. */
	public void addSource(String source) {
		sources.add(source);
	}

	/** Adds a folder where the program's #include files are looked for. */
	public void addInclude(String folder) {
		options.add("-I " + folder);
	}

	/** Defines the macro {@code name} as {@code value} for the program. */
	public void define(String name, String value) {
		options.add(value == null || value.isEmpty() ? "-D " + name : "-D " + name + '=' + value);
	}

	/**
	 * Builds the program from the sources added, with the includes and defines and {@code extraOptions}.
	 * @return the program, or null when it did not build (the build log is logged)
	 */
	public CLProgram buildProgram(String extraOptions) {
		if (!isAvailable() || sources.isEmpty())
			return null;
		releaseProgram();
		List<String> all = new ArrayList<>(options);
		if (extraOptions != null && !extraOptions.isBlank())
			all.add(extraOptions);
		CLProgram p = context.createProgram(String.join("\n", sources));
		try {
			p.build(String.join(" ", all));
		} catch (CLException e) {
			Log.logger.error("the OpenCL program did not build: " + e.getMessage() + "\n" + p.getBuildLog());
			p.release();
			return null;
		}
		program = p;
		return p;
	}

	/** @return the kernel {@code name} of the program, or null when there is no program or no such kernel */
	public ClKernel getKernel(String name) {
		if (program == null)
			return null;
		return kernels.computeIfAbsent(name, n -> {
			try {
				return new ClKernel(this, program.createCLKernel(n));
			} catch (CLException e) {
				Log.logger.error("no OpenCL kernel " + n + ": " + e.getMessage());
				return null;
			}
		});
	}

	/** @return the largest work group that the device runs */
	public int getMaxWorkGroupSize() {
		return device.getMaxWorkGroupSize();
	}

	/** @return {@code n} rounded up to a multiple of {@code groupSize} */
	public int roundUp(int groupSize, int n) {
		int r = n % groupSize;
		return r == 0 ? n : n + groupSize - r;
	}

	/** @return {@code n} rounded up to a multiple of the work group size of {@code kernel} */
	public int alignToWorkGroup(ClKernel kernel, int n) {
		return roundUp(kernel == null ? getMaxWorkGroupSize() : kernel.getWorkGroupSize(), n);
	}

	private <B extends Buffer> ClBuffer<B> wrap(CLBuffer<B> buffer) {
		return new ClBuffer<>(buffer);
	}

	private ByteBuffer direct(int bytes) {
		return ByteBuffer.allocateDirect(bytes).order(ByteOrder.nativeOrder());
	}

	/**
	 * @return a buffer of {@code count} elements of {@code channels} values of {@code type}: its copy in
	 *         the program is an IntBuffer for ints, a FloatBuffer for floats, else a ByteBuffer
	 */
	public ClBuffer<?> createBuffer(int count, ClDataType type, int channels, CLMemory.Mem... flags) {
		ByteBuffer bytes = direct(count * channels * type.size);
		switch (type) {
		case CL_INT:
			return wrap(context.createBuffer(bytes.asIntBuffer(), flags));
		case CL_FLOAT:
			return wrap(context.createBuffer(bytes.asFloatBuffer(), flags));
		default:
			return wrap(context.createBuffer(bytes, flags));
		}
	}

	/** @return the same as {@link #createBuffer(int, ClDataType, int, CLMemory.Mem...)} */
	public ClBuffer<?> createFloatBuffer(int count, ClDataType type, int channels, CLMemory.Mem... flags) {
		return createBuffer(count, type, channels, flags);
	}

	/** @return a buffer of {@code count} elements of {@code channels} values of {@code type}, as bytes */
	public ClBuffer<ByteBuffer> createByteBuffer(int count, ClDataType type, int channels, CLMemory.Mem... flags) {
		return wrap(context.createBuffer(direct(count * channels * type.size), flags));
	}

	/** @return a buffer of {@code count} elements of {@code elementSize} bytes each */
	public ClBuffer<ByteBuffer> createRawBuffer(int count, int elementSize, CLMemory.Mem... flags) {
		return wrap(context.createBuffer(direct(count * elementSize), flags));
	}

	/** Copies the program's copy of {@code buffer} to the device. */
	public void writeBuffer(ClBuffer<?> buffer, boolean blocking) {
		queue.putWriteBuffer(buffer.buffer, blocking);
	}

	/** Copies {@code buffer} from the device to the program's copy. */
	public void readBuffer(ClBuffer<?> buffer, boolean blocking) {
		queue.putReadBuffer(buffer.buffer, blocking);
	}

	/** Waits until the device has done all that was queued; counts the wait (see {@link #getLoad()}). */
	public void finish() {
		long start = System.nanoTime();
		queue.finish();
		synchronized (this) {
			finished++;
			waited += System.nanoTime() - start;
		}
	}

	private final long made = System.nanoTime();
	private long finished;
	private long waited;

	/** @return the same as {@link #getInstance()} */
	public static ClContext get() {
		return getInstance();
	}

	/** @return how many times the program waited for the device to finish its work */
	public synchronized long getCount() {
		return finished;
	}

	/** @return the time the program waited for the device, in nanoseconds */
	public synchronized long getTotal() {
		return waited;
	}

	/** @return the share of the time since the context was made that the program waited for the device, 0 to 1 */
	public synchronized float getLoad() {
		long elapsed = System.nanoTime() - made;
		return elapsed <= 0 ? 0f : Math.min(1f, (float) waited / elapsed);
	}

	/** Releases {@code buffer}, if there is one. */
	public void releaseBuffer(ClBuffer<?> buffer) {
		if (buffer != null && !buffer.buffer.isReleased())
			buffer.buffer.release();
	}

	/** Releases the program and its kernels. */
	public void releaseProgram() {
		kernels.clear();
		if (program != null && !program.isReleased())
			program.release();
		program = null;
	}

	/** Releases the context and all that it made. */
	public void release() {
		releaseProgram();
		if (context != null && !context.isReleased())
			context.release();
		synchronized (ClContext.class) {
			if (instance == this)
				instance = null;
		}
	}
}
