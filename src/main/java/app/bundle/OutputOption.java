package app.bundle;

/**
 * The form in which converted points are written: the name of the packed point file and the bytes of one
 * point record in it.
 */
public enum OutputOption {
	/** x, y, z and intensity, four floats a point */
	DEFAULT("points.bin", 16);

	private final String fileName;
	private final int recordSize;

	OutputOption(String fileName, int recordSize) {
		this.fileName = fileName;
		this.recordSize = recordSize;
	}

	/** @return the name of the packed point file in the output folder */
	public String getFileName() {
		return fileName;
	}

	/** @return the bytes of one point record */
	public int getRecordSize() {
		return recordSize;
	}
}
