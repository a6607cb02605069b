package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The report of a read, import or processing run: entries of a heading and a text, kept in the order
 * they were written, that the program shows the user when the run is over.
 */
public class ReadOptions {

	/** One line of the report. */
	public static final class Entry {
		private final String title;
		private final String text;

		Entry(String title, String text) {
			this.title = title;
			this.text = text;
		}

		/** @return the heading of the line */
		public String getTitle() {
			return title;
		}

		/** @return the text of the line */
		public String getText() {
			return text;
		}

		@Override
		public String toString() {
			return title == null || title.isEmpty() ? String.valueOf(text) : title + ": " + text;
		}
	}

	private final List<Entry> entries = new ArrayList<>();

	/** Adds a line under {@code title} to the report. */
	public synchronized void add(String title, String text) {
		entries.add(new Entry(title, text));
	}

	/**
	 * Adds a line to the report.
	 *
	 * @param log whether the line goes to the program's log as well
	 */
	public void write(String title, String text, boolean log) {
		add(title, text);
		if (log)
			Log.logger.info(title + ": " + text);
	}

	/** Empties the report. */
	public synchronized void clear() {
		entries.clear();
	}

	/** @return the lines of the report, in the order they were added */
	public synchronized List<Entry> getEntries() {
		return new ArrayList<>(entries);
	}

	/** @return the lines of the report as texts ("heading: text"), in the order they were added */
	public synchronized List<String> getMessages() {
		List<String> messages = new ArrayList<>(entries.size());
		for (Entry entry : entries)
			messages.add(entry.toString());
		return messages;
	}
}
