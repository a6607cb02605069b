package unnamed;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Dates and times as the program writes them: in reports, file names and logs.
 */
public final class DateUtil {
	/** The form of a date: 2024-05-31. */
	public static final String DATE_PATTERN = "yyyy-MM-dd";
	/** The form of a time stamp: 2024-05-31 14:05:09. */
	public static final String TIMESTAMP_PATTERN = "yyyy-MM-dd HH:mm:ss";

	private DateUtil() {
	}

	/** @return a new format of dates ({@link #DATE_PATTERN}) */
	public static DateFormat getDateFormat() {
		return new SimpleDateFormat(DATE_PATTERN);
	}

	/**
	 * @param date a date
	 * @param pattern a {@link SimpleDateFormat} pattern
	 * @return the date in that form
	 */
	public static String format(Date date, String pattern) {
		return new SimpleDateFormat(pattern).format(date);
	}

	/** The same as {@link #format(Date, String)}, for milliseconds since the epoch. */
	public static String format(long millis, String pattern) {
		return format(new Date(millis), pattern);
	}

	/** @return now, as a time stamp ({@link #TIMESTAMP_PATTERN}) */
	public static String now() {
		return format(new Date(), TIMESTAMP_PATTERN);
	}

	/** The same as {@link #now()}. */
	public static String timestamp() {
		return now();
	}

	/**
	 * @param startMillis when something started, in milliseconds since the epoch
	 * @return the time since then, as {@link Log#formatDuration(long)} gives it
	 */
	public static String elapsed(long startMillis) {
		return Log.formatDuration(System.currentTimeMillis() - startMillis);
	}

	/** The same as {@link #elapsed(long)}. */
	public static String since(long startMillis) {
		return elapsed(startMillis);
	}

	/**
	 * @param value a date in the form {@code from}
	 * @param from the {@link SimpleDateFormat} pattern it is in
	 * @param to the pattern wanted
	 * @return the date in the form {@code to}; {@code value} itself when it is not in the form {@code from}
	 */
	public static String reformat(String value, String from, String to) {
		try {
			return new SimpleDateFormat(to).format(new SimpleDateFormat(from).parse(value));
		} catch (ParseException e) {
			Log.logger.warn("not a date in the form " + from + ": " + value);
			return value;
		}
	}

	/** The same as {@link #reformat(String, String, String)}. */
	public static String reformatDate(String value, String from, String to) {
		return reformat(value, from, to);
	}
}
