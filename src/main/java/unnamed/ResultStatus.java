package unnamed;

/**
 * How a rendering or processing run ended.
 */
public enum ResultStatus {
	UNKNOWN, SUCCESS, SKIPPED, ABORT, EXCEPTION, UNPREPARED, PROJECTION, MASK, CREATE_BUFFERS, DL_BUFFERS,
	COMPILE_FAILED, OCL_KERNEL_ERROR;

	/** @return whether the run ended well */
	public boolean isSuccess() {
		return this == SUCCESS;
	}
}
