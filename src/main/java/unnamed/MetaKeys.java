package unnamed;

/**
 * The keys of a scan's metadata and the kinds of the images it is made of: the first image, the previews and
 * tiles, and how the images of a chain or a quad are laid out.
 */
public enum MetaKeys {
	/** The name of the scan's first image. */
	FIRST_IMAGE,
	PREVIEW, TILE,
	CHAIN_FULL, CHAIN_PARTIAL, CHAIN_LAST,
	QUAD, QUAD_SWAPPED, QUAD_REVERSED, QUAD_SWAPPED_REVERSED,
	ALT_QUAD, ALT_QUAD_REVERSED, ALT_QUAD_SWAPPED_REVERSED,
	GENERIC
}
