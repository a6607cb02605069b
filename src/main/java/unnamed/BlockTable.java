package unnamed;

/** The index of a packed point file as written: the bytes of data it points at and the count of its entries. */
public class BlockTable {
	public final long size;
	public final long count;

	public BlockTable(long size, long count) {
		this.size = size;
		this.count = count;
	}
}
