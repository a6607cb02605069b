package unnamed;

/**
 * The deliverables made from scans.
 */
public final class Deliverables {
	private Deliverables() {
	}

	/** @return whether a deliverable was made (or is being made) from the files of {@code scan} */
	public static boolean isUsed(DbRecord scan) {
		return scan.hasStatus(ScanState.DE) || scan.isDelivered();
	}
}
