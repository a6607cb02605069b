package app.opencl;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import com.jogamp.opencl.CLBuffer;

/**
 * A buffer in the memory of an OpenCL device, with its copy in the program's memory.
 *
 * @param <B> the kind of the program's copy: an IntBuffer for ints, a FloatBuffer for floats, else a ByteBuffer
 */
public class ClBuffer<B extends Buffer> {
	final CLBuffer<B> buffer;

	ClBuffer(CLBuffer<B> buffer) {
		this.buffer = buffer;
	}

	/** @return the program's copy of the buffer */
	public B getBuffer() {
		return buffer.getBuffer();
	}

	/** Puts {@code values} at the start of the program's copy, whatever its element type. */
	public ClBuffer<B> putInts(int[] values) {
		B b = buffer.getBuffer();
		IntBuffer ints = b instanceof IntBuffer ? ((IntBuffer) b).duplicate() : ((ByteBuffer) b).duplicate().order(((ByteBuffer) b).order()).asIntBuffer();
		ints.clear();
		ints.put(values);
		return this;
	}

	/** Puts {@code values} at the start of the program's copy, whatever its element type. */
	public ClBuffer<B> putFloats(float[] values) {
		B b = buffer.getBuffer();
		FloatBuffer floats = b instanceof FloatBuffer ? ((FloatBuffer) b).duplicate() : ((ByteBuffer) b).duplicate().order(((ByteBuffer) b).order()).asFloatBuffer();
		floats.clear();
		floats.put(values);
		return this;
	}
}
