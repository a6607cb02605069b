package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The report of a task (an import, a parse, a build): named header entries, then the messages the
 * task logs as it goes; {@link #getText()} gives the whole report to show to the user.
 */
public class Callback {
	/** The level of an informative message. */
	public static final int INFO = 0;
	/** The level of a warning. */
	public static final int WARNING = 1;
	/** The level of an error. */
	public static final int ERROR = 2;

	private final Map<String, String> header = new LinkedHashMap<>();
	private final List<String> lines = new ArrayList<>();

	/** Empties the report. */
	public synchronized void reset() {
		header.clear();
		lines.clear();
	}

	/** Sets the header entry {@code key} to {@code value}. */
	public synchronized void put(String key, String value) {
		header.put(key, value);
	}

	/**
	 * Adds {@code message} under {@code topic}; when {@code logged}, it goes to the program's log too.
	 */
	public synchronized void log(String topic, String message, boolean logged) {
		lines.add(topic == null || topic.isEmpty() ? message : topic + ": " + message);
		if (logged) {
			Log.logger.info("{}: {}", topic, message);
		}
	}

	/** Adds {@code message} at {@code level} ({@link #INFO}, {@link #WARNING} or {@link #ERROR}). */
	public synchronized void log(int level, Messages message) {
		String text = String.valueOf(message);
		lines.add(text);
		if (level >= ERROR) {
			Log.logger.error(text);
		} else if (level == WARNING) {
			Log.logger.warn(text);
		}
	}

	/** @return the header entries, one a line, then the messages in the order they came */
	public synchronized String getText() {
		StringBuilder text = new StringBuilder();
		header.forEach((key, value) -> text.append(key).append(' ').append(value).append('\n'));
		lines.forEach(line -> text.append(line).append('\n'));
		return text.toString();
	}
}
