package app.opencl;

import com.jogamp.opencl.CLKernel;

/**
 * A kernel of an OpenCL program, with the arguments it is given, run on its context's queue.
 */
public class ClKernel {
	final CLKernel kernel;
	private final ClContext context;

	ClKernel(ClContext context, CLKernel kernel) {
		this.context = context;
		this.kernel = kernel;
	}

	/** Starts the arguments again from the first. */
	public ClKernel rewind() {
		kernel.rewind();
		return this;
	}

	/** Sets the next argument to {@code value}. */
	public ClKernel putIntArg(int value) {
		kernel.putArg(value);
		return this;
	}

	/** Sets the next argument to {@code buffer}. */
	public ClKernel putBufferArg(ClBuffer<?> buffer) {
		kernel.putArg(buffer.buffer);
		return this;
	}

	/** Sets the next argument to local memory of {@code size} ints. */
	public ClKernel putLocalArg(int size) {
		kernel.putNullArg(size * ClDataType.CL_INT.size);
		return this;
	}

	/** Sets argument {@code index} to {@code value}. */
	public ClKernel setIntArg(int index, int value) {
		kernel.setArg(index, value);
		return this;
	}

	/** Sets argument {@code index} to {@code buffer}. */
	public ClKernel setBufferArg(int index, ClBuffer<?> buffer) {
		kernel.setArg(index, buffer.buffer);
		return this;
	}

	/**
	 * Runs the kernel over {@code globalSize} work items from {@code offset}, in groups of
	 * {@code localSize} (0: as the device chooses).
	 */
	public void enqueue(long offset, long globalSize, long localSize) {
		context.getQueue().put1DRangeKernel(kernel, offset, globalSize, localSize);
	}

	/** @return the largest work group that the kernel runs in on its context's device */
	public int getWorkGroupSize() {
		return (int) kernel.getWorkGroupSize(context.device);
	}
}
