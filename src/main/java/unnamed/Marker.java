package unnamed;

import geometry.Matrix4;

/**
 * A point of a schedule: where (a transform) and when (a time span) something happens.
 */
public class Marker {
	private final String id;
	private final String title;
	private final Matrix4 matrix;
	private final long created;
	private final boolean immediate;
	private final long startTime;
	private final long endTime;

	/**
	 * @param id        the number of the marker
	 * @param title     its title
	 * @param matrix    the transform it stands for
	 * @param created   when it was made, in milliseconds
	 * @param immediate whether it starts again at once when it ends
	 * @param startTime when it starts, in milliseconds
	 * @param endTime   when it ends, in milliseconds
	 */
	public Marker(String id, String title, Matrix4 matrix, long created, boolean immediate, long startTime,
			long endTime) {
		this.id = id;
		this.title = title;
		this.matrix = matrix;
		this.created = created;
		this.immediate = immediate;
		this.startTime = startTime;
		this.endTime = endTime;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public Matrix4 getMatrix() {
		return matrix;
	}

	public long getCreated() {
		return created;
	}

	public boolean isImmediate() {
		return immediate;
	}

	public long getStartTime() {
		return startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	/** @return how long the marker lasts, in milliseconds */
	public long getDuration() {
		return endTime - startTime;
	}
}
