package unnamed;

import app.bundle.OutputOption;

/** Sizes the point buffers after the output form: the bytes of one record and the file they go to. */
public class BufferSizer {
	private final OutputOption outputType;

	public BufferSizer(OutputOption outputType) {
		this.outputType = outputType;
	}

	/** @return the bytes of one point record */
	public int getRecordSize() {
		return outputType.getRecordSize();
	}

	public OutputOption getOutputType() {
		return outputType;
	}
}
