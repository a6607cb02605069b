package unnamed;

/**
 * How a shape lies with respect to a region (a box): wholly inside, partly inside, or outside it.
 */
public enum Containment {
	/** Wholly inside the region. */
	INCLUDED,
	/** Partly inside the region. */
	PARTIALLY,
	/** Outside the region. */
	EXCLUDED
}
