package unnamed;

/** The outcome of a document dialog: its result code and the report of the work done. */
public class Outcome {
	private ResultCode resultCode = ResultCode.NONE;
	private final ProgressReporter2 reporter = new ProgressReporter2();

	public Outcome() {
	}

	/** @param resultCode the result */
	public Outcome(ResultCode resultCode) {
		this.resultCode = resultCode;
	}

	public ResultCode getResultCode() {
		return resultCode;
	}

	public void setResultCode(ResultCode resultCode) {
		this.resultCode = resultCode;
	}

	/** @return the report that the work's messages go to */
	public ProgressReporter2 getReporter() {
		return reporter;
	}
}
