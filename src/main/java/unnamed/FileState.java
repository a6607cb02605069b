package unnamed;

/**
 * The header of a packed scan file (the ASTM E57 layout): the file is cut into pages of {@link #options} bytes,
 * each ending in a 4-byte checksum; the header at the start names the file's length, where its XML section
 * begins (a physical offset, {@link #format}) and how long that section is (logical bytes, without the
 * checksums, {@link #contentSize}).
 */
public class FileState {
	/** the file's first bytes */
	public static final String SIGNATURE = "ASTM-E57";
	/** the bytes of the header */
	public static final int SIZE = 48;

	public int majorVersion = 1;
	public int minorVersion;
	/** the file's physical length */
	public long fileSize;
	/** the physical offset of the XML section */
	public long format;
	/** the logical length of the XML section */
	public long contentSize;
	/** the bytes of a page, checksum included */
	public long options = 1024;
	/** the page layout, for readers of the binary sections */
	public final Header header = new Header();

	/** The file's pages: how logical offsets (without checksums) map to physical ones. */
	public class Header {
		/** @return the bytes of a page, checksum included */
		public long pageSize() {
			return options;
		}

		/** @return the data bytes of a page */
		public long pageData() {
			return options - 4;
		}

		/** @return the physical offset of the logical offset {@code logical} */
		public long toPhysical(long logical) {
			return logical / pageData() * options + logical % pageData();
		}

		/** @return the logical offset of the physical offset {@code physical} (inside a page's data) */
		public long toLogical(long physical) {
			return physical / options * pageData() + physical % options;
		}
	}
}
