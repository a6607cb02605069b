/*
 * Static helpers that format the current time or a given Date with SimpleDateFormat patterns from
 * a table filled by the static initializer, parse Strings, Dates or Longs into Dates, and render
 * second or millisecond counts as duration text. Most methods build a fresh formatter on each call
 * rather than keeping one. Duration text comes either from DurationFormatUtils in formatDuration
 * or from splitSeconds, whose day, hour, minute and second parts feed formatParts. Class
 * initialization fills the table and all pattern constants before any method can run.
 */
package unnamed;

import annotations.Nullable;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.TemporalAccessor;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.lang3.time.DurationFormatUtils;

public class DateTimeUtil
{
	public static final String DATE_PATTERN_A;
	public static final String DATE_PATTERN_B;
	public static final String DATE_PATTERN_C;
	public static final String DATE_PATTERN_D;
	public static final String DATE_PATTERN_F;
	public static final String DATE_PATTERN_G;
	public static final String DATE_PATTERN_H;
	public static final String DURATION_UNIT;
	public static final String[] parsePatterns;
	/**
	 * Filled once by the static initializer and read by index throughout; each index has a fixed
	 * role, so reordering entries changes every method that uses it.
	 */
	private static final String[] stringTable;
	/**
	 * Mutable and read on each call by getDefaultFormat, formatDate and formatNowDefault, so
	 * changing it affects later calls; createDefaultFormat reads the table entry directly and
	 * ignores changes.
	 */
	protected static String defaultPattern;

	public static String getDefaultPattern() {
		return defaultPattern;
	}

	public static String formatCurrent(final String pattern) {
		final Date date = new Date();
		return createFormat(pattern).format(date);
	}

	@Nullable
	public static Date parseDate(@Nullable final Object input) {
		final String flag = ControlFlags.flag();
		if (input instanceof String) {
			if (((String) input).isEmpty()) {
				return null;
			}
			String message = "";
			for (final String parsePattern : DateTimeUtil.parsePatterns) {
				// A new SimpleDateFormat per attempt avoids sharing one non-thread-safe instance
				// across calls.
				final SimpleDateFormat dateFormat = new SimpleDateFormat(parsePattern);
				try {
					return dateFormat.parse((String) input);
				} catch (ParseException e) {
					message = e.getMessage();
				}
			}
			Log.logger.error(message);
			if (flag == null) {
				return null;
			}
		}
		if (input instanceof Date) {
			return (Date) input;
		}
		if (input instanceof Long) {
			// A Long is taken as epoch milliseconds.
			return new Date((Long) input);
		}
		return null;
	}

	public static SimpleDateFormat createFormat(final String pattern) {
		return new SimpleDateFormat(pattern);
	}

	/**
	 * Uses the same table entry that initializes defaultPattern, but it does not follow later
	 * changes to that field.
	 */
	public static SimpleDateFormat createDefaultFormat() {
		return new SimpleDateFormat(stringTable[17]);
	}

	public static SimpleDateFormat createLongFormat() {
		return new SimpleDateFormat(stringTable[23]);
	}

	public static SimpleDateFormat createTimeFormat() {
		return new SimpleDateFormat(stringTable[24]);
	}

	public static SimpleDateFormat createShortFormat() {
		return new SimpleDateFormat(stringTable[0]);
	}

	public static String formatNow() {
		return formatDate(new Date());
	}

	public static String formatPatternG() {
		return formatCurrent(stringTable[6]);
	}

	public static String formatPatternH() {
		return formatCurrent(stringTable[9]);
	}

	public static String formatPatternI() {
		return formatCurrent(stringTable[3]);
	}

	public static String formatPatternJ() {
		return formatCurrent(stringTable[20]);
	}

	public static SimpleDateFormat getDefaultFormat() {
		return new SimpleDateFormat(getDefaultPattern());
	}

	public static String formatDate(Date date) {
		return getDefaultFormat().format(date);
	}

	private DateTimeUtil() {
	}

	public static String formatNowDefault() {
		return formatNowWith(getDefaultPattern());
	}

	public static String formatNowWith(final String pattern) {
		return formatDateWith(currentDate(), pattern);
	}

	public static Date currentDate() {
		return Calendar.getInstance().getTime();
	}

	public static long currentMillis() {
		return System.currentTimeMillis();
	}

	/**
	 * A null date yields an empty string rather than an exception.
	 */
	public static String formatDateWith(final Date date, final String dateFormat) {
		if (date == null) {
			return "";
		}
		return new SimpleDateFormat(dateFormat).format(date);
	}

	/**
	 * Returns null when parsing fails, after logging the input and pattern; parsing uses the
	 * default locale.
	 */
	public static Date parseDateWith(final String dateStr, final String dateFormat) {
		final DateFormat dateFormat1 = new SimpleDateFormat(dateFormat, Locale.getDefault());
		Date date = null;
		try {
			date = dateFormat1.parse(dateStr);
		} catch (ParseException ex) {
			Log.logger.error(DateTimeUtil.stringTable[13] + dateStr + DateTimeUtil.stringTable[14] + dateFormat + "");
		}
		return date;
	}

	/**
	 * Fractional days from the millisecond difference; 36 hours apart gives 129600000 / 86400000.0
	 * = 1.5, and a date2 before date1 gives a negative value.
	 */
	public static double daysBetween(final Date date1, final Date date2) {
		return (date2.getTime() - date1.getTime()) / 86400000.0;
	}

	/**
	 * Negative input is clamped to zero. Below 86400 one pattern is used, below 172800 a second,
	 * otherwise a third, all zero-padded; e.g. 90000 picks the second. When ControlFlags.flag() is
	 * non-null, the checks fall through and the third pattern is always used.
	 */
	public static String formatDuration(long seconds) {
		final String dFormat = DateTimeUtil.stringTable[8];
		final String flag = ControlFlags.flag();
		final String dFormat2 = DateTimeUtil.stringTable[12];
		final String dFormat3 = DateTimeUtil.stringTable[18];
		if (seconds < 0L) {
			seconds = 0L;
		}
		final long ms = seconds * 1000L;
		String duration = "";
		if (seconds < 86400L) {
			duration = DurationFormatUtils.formatDuration(ms, dFormat, true);
			if (flag == null) {
				return duration;
			}
		}
		if (seconds < 172800L) {
			duration = DurationFormatUtils.formatDuration(ms, dFormat2, true);
			if (flag == null) {
				return duration;
			}
		}
		duration = DurationFormatUtils.formatDuration(ms, dFormat3, true);
		return duration;
	}

	public static String formatRoundedDuration(final long seconds) {
		return formatDuration(roundSeconds(seconds));
	}

	/**
	 * Breaks a count into {days, hours, minutes, seconds}; e.g. 90061 gives 1501 minutes and 1
	 * second, then 25 hours and 1 minute, then 1 day and 1 hour, so {1, 1, 1, 1}.
	 */
	public static long[] splitSeconds(final long seconds) {
		long secs = seconds;
		long mins = secs / 60L;
		secs = ((secs >= 60L) ? (secs % 60L) : secs);
		long hrs = mins / 60L;
		mins = ((mins >= 60L) ? (mins % 60L) : mins);
		long days = hrs / 24L;
		hrs = ((hrs >= 24L) ? (hrs % 24L) : hrs);
		return new long[]{days, hrs, mins, secs};
	}

	/**
	 * Expects parts in the order returned by splitSeconds; zero parts are skipped, and if every
	 * part is zero a fixed table entry is returned instead.
	 */
	public static String formatParts(final long[] parts) {
		final String[] suffixes = {DateTimeUtil.stringTable[11], DateTimeUtil.stringTable[16], DateTimeUtil.stringTable[15], DateTimeUtil.stringTable[2],};
		ControlFlags.flag();
		final StringBuilder sb = new StringBuilder(100);
		for (int i = 0; i < suffixes.length; ++i) {
			if (parts[i] > 0L) {
				sb.append(" " + parts[i] + suffixes[i] + pluralSuffix(parts[i]));
			}
		}
		if (sb.length() == 0) {
			sb.append(DateTimeUtil.stringTable[10]);
		}
		return sb.toString();
	}

	public static String pluralSuffix(final long value) {
		return (value != 1L) ? "" : "";
	}

	public static String formatMillisDuration(final long millis) {
		return formatParts(splitMillis(millis));
	}

	/**
	 * Truncates rather than rounds; 1999 ms gives 1.999 and then 1 second.
	 */
	public static String formatSecondsFloat(final long millis) {
		return formatParts(splitSeconds((long) (millis / 1000.0f)));
	}

	/**
	 * Rounds the value from Log.toSeconds to the nearest whole number.
	 */
	public static long roundSeconds(final long millis) {
		return Math.round(Log.toSeconds(millis));
	}

	public static long[] splitMillis(final long millis) {
		return splitSeconds(roundSeconds(millis) + 0L);
	}

	public static String formatElapsed(final long start, final long end) {
		final long t = end - start;
		// Concatenates the whole millions of t with the remainder as a double; t = 2500000 gives 2
		// and 500000.0, so "2500000.0".
		return (int) (1.0E-6 * t) + "" + (t - 1.0E6 * (int) (1.0E-6 * t));
	}

	public static String formatTimeAgo(final long millis) {
		final DateFormat dateFormat = DateFormat.getTimeInstance();
		// Moves back by the given milliseconds plus a further 3600000 ms (one hour) before
		// formatting the time of day.
		final Date reference = new Date(currentMillis() - millis - 3600000L);
		return dateFormat.format(reference);
	}

	/**
	 * Parses with java.time instead of SimpleDateFormat; a parse failure is logged and gives an
	 * empty string, while an invalid pattern makes ofPattern throw IllegalArgumentException
	 * uncaught.
	 */
	public static String reformatDate(final String value, final String oldFormat, final String newFormat) {
		final DateTimeFormatter dtfOld = DateTimeFormatter.ofPattern(oldFormat);
		final DateTimeFormatter dtfNew = DateTimeFormatter.ofPattern(newFormat);
		String str = "";
		try {
			final TemporalAccessor temporalAccessor = dtfOld.parse(value);
			str = dtfNew.format(temporalAccessor);
		} catch (DateTimeParseException ex) {
			Log.logger.error(DateTimeUtil.stringTable[4], oldFormat, value);
		}
		return str;
	}

	// Decodes the string table: two length-prefixed parts, each XOR-ed with its own key.
	static {
		// Holds 25 entries; each decoded chunk is interned and stored in sequence.
		final String[] array = new String[25];
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		int chunkLength = 16;
		int position = -1;
		int key = 94;
		boolean secondPart = false;
		while (true) {
			++position;
			final char[] charArray = encoded.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				// The mask cycles with period 7 over character positions and is combined with the
				// part's key.
				switch (index % 7) {
					case 0:
						mask = 115;
						break;
					case 1:
						mask = 1;
						break;
					case 2:
						mask = 36;
						break;
					case 3:
						mask = 16;
						break;
					case 4:
						mask = 52;
						break;
					case 5:
						mask = 18;
						break;
					default:
						mask = 105;
						break;
				}
				charArray[index] = (char) (charArray[index] ^ (key ^ mask));
				index++;
			} while (index < charArray.length);
			array[count++] = new String(charArray).intern();
			if ((position += chunkLength) < encodedLength) {
				// The character after each chunk gives the next chunk's length.
				chunkLength = encoded.charAt(position);
				continue;
			}
			if (secondPart) {
				break;
			}
			encoded = "";
			encodedLength = "".length();
			chunkLength = 16;
			position = -1;
			key = 39;
			secondPart = true;
		}
		stringTable = array;
		DURATION_UNIT = DateTimeUtil.stringTable[5];
		DATE_PATTERN_B = DateTimeUtil.stringTable[1];
		DATE_PATTERN_C = DateTimeUtil.stringTable[23];
		DATE_PATTERN_A = DateTimeUtil.stringTable[24];
		DATE_PATTERN_D = DateTimeUtil.stringTable[17];
		DATE_PATTERN_G = DateTimeUtil.stringTable[22];
		DATE_PATTERN_H = DateTimeUtil.stringTable[21];
		DATE_PATTERN_F = DateTimeUtil.stringTable[19];
		// Entry 5 is shared with DURATION_UNIT, and entries 23, 17 and 24 with the long, default
		// and time formats.
		parsePatterns = new String[]{DateTimeUtil.stringTable[23], DateTimeUtil.stringTable[17], DateTimeUtil.stringTable[5], DateTimeUtil.stringTable[24], DateTimeUtil.stringTable[7]};
		defaultPattern = DateTimeUtil.stringTable[17];
	}
}
