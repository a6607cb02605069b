package unnamed;

import java.util.Calendar;

/**
 * The span of time an animation plays over: the entities of its events start and end inside it.
 */
public class Timeline {
	private final Calendar start;
	private final Calendar end;

	public Timeline(Calendar start, Calendar end) {
		this.start = start;
		this.end = end;
	}

	public Calendar getStart() {
		return start;
	}

	public Calendar getEnd() {
		return end;
	}

	/** @return the length of the span, in milliseconds */
	public long getDuration() {
		return end.getTimeInMillis() - start.getTimeInMillis();
	}
}
