package unnamed;

import geometry.Vector3;

/**
 * How a scene item is attached to another thing: the source point it hangs from, and the name of what it is
 * attached to.
 */
public class Attachment {
	/** The point an item is attached at. */
	public static class Source {
		private final Vector3 point;

		public Source(Vector3 point) {
			this.point = point == null ? new Vector3() : new Vector3(point);
		}

		public Vector3 getPoint() {
			return point;
		}
	}

	private final Source source;
	private final String target;

	public Attachment(Vector3 point, String target) {
		this.source = new Source(point);
		this.target = target;
	}

	/** A copy of {@code other}. */
	public Attachment(Attachment other) {
		this(other.source.getPoint(), other.target);
	}

	public Source getSource() {
		return source;
	}

	public String getTarget() {
		return target;
	}

	@Override
	public String toString() {
		return (target == null ? "" : target) + "@" + source.getPoint();
	}
}
