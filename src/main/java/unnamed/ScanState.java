package unnamed;

/**
 * Where a scan is in its life: not converted yet, converted into a patch, a raw located scan,
 * published, or made into a deliverable (DE).
 */
public enum ScanState {
	/** imported, its files not converted yet */
	UNCONVERTED,
	/** converted into a patch of another scan */
	PATCH,
	/** a raw scan with its location */
	LOC_RAW,
	/** converted and published */
	PUBLISHED,
	/** made into a deliverable */
	DE
}
