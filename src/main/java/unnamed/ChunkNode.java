package unnamed;

import java.util.ArrayList;
import java.util.List;

/** A named node of a chunk tree that counts the bytes written to it. */
public class ChunkNode implements Node {
	private final String name;
	private long size;
	protected final List<ChunkNode> children = new ArrayList<>();

	public ChunkNode(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/** @return the bytes written to this node */
	public synchronized long getSize() {
		return size;
	}

	public synchronized void addSize(long bytes) {
		size += bytes;
	}

	@Override
	public synchronized List<ChunkNode> getChildren() {
		return new ArrayList<>(children);
	}

	@Override
	public String toString() {
		return name;
	}
}
