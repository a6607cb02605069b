package app.opencl;

/**
 * The OpenCL element types that the program's buffers hold, with their size in bytes.
 */
public enum ClDataType {
	CL_CHAR(1), CL_UCHAR(1), CL_INT(4), CL_FLOAT(4);

	/** The size of one element, in bytes. */
	public final int size;

	ClDataType(int size) {
		this.size = size;
	}
}
