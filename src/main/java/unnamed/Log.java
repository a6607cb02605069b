package unnamed;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.concurrent.TimeUnit;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The program's log: one log4j logger under the names the code uses, and helpers that turn
 * exceptions and durations into text for it.
 */
public final class Log {
	/** The program's logger. */
	public static final Logger logger = LogManager.getLogger("unnamed");
	/** The same logger under its other names. */
	public static final Logger LOGGER = logger, LOG = logger, log = logger, verbose = logger;
	/** The level of messages logged with {@code Log.logger.log(Log.level, ...)}. */
	public static Level level = Level.INFO;
	/** When the program started, in milliseconds since the epoch. */
	public static final long startTime = System.currentTimeMillis();

	private Log() {
	}

	/** @return the stack trace of {@code t}, as {@link Throwable#printStackTrace()} prints it */
	public static String stackTrace(Throwable t) {
		if (t == null)
			return "null";
		StringWriter out = new StringWriter();
		t.printStackTrace(new PrintWriter(out));
		return out.toString();
	}

	/** @return the same as {@link #stackTrace(Throwable)} */
	public static String trace(Throwable t) {
		return stackTrace(t);
	}

	/** @return the same as {@link #stackTrace(Throwable)} */
	public static String stackTraceOf(Throwable t) {
		return stackTrace(t);
	}

	/** @return the same as {@link #stackTrace(Throwable)} */
	public static String getStackTrace(Throwable t) {
		return stackTrace(t);
	}

	/** @return the same as {@link #stackTrace(Throwable)} */
	public static String formatStackTrace(Throwable t) {
		return stackTrace(t);
	}

	/** @return the same as {@link #stackTrace(Throwable)} */
	public static String formatException(Throwable t) {
		return stackTrace(t);
	}

	/** @return the same as {@link #stackTrace(Throwable)} */
	public static String format(Throwable t) {
		return stackTrace(t);
	}

	/** @return the same as {@link #stackTrace(Throwable)} */
	public static String toText(Throwable t) {
		return stackTrace(t);
	}

	/**
	 * @return one line per cause: the class and message of {@code t}, then of its cause, and so on
	 */
	public static String describe(Throwable t) {
		StringBuilder text = new StringBuilder();
		for (Throwable c = t; c != null; c = c.getCause() == c ? null : c.getCause()) {
			if (text.length() > 0)
				text.append(System.lineSeparator()).append("caused by: ");
			text.append(c.getClass().getName());
			if (c.getMessage() != null)
				text.append(": ").append(c.getMessage());
		}
		return text.toString();
	}

	/** Logs {@code message} at error level; {} in it take the {@code params} in turn. */
	public static void error(String message, Object... params) {
		logger.error(message, params);
	}

	/** Logs {@code message} at warning level; {} in it take the {@code params} in turn. */
	public static void warn(String message, Object... params) {
		logger.warn(message, params);
	}

	/** Logs {@code message} at warning level, followed by the stack trace of {@code t}. */
	public static void warn(Throwable t, String message) {
		logger.warn(message, t);
	}

	/** Logs {@code message} at info level; {} in it take the {@code params} in turn. */
	public static void info(String message, Object... params) {
		logger.info(message, params);
	}

	/** Logs {@code message} at trace level. */
	public static void trace(String message) {
		logger.trace(message);
	}

	/** Logs {@code message} at debug level; {} in it take the {@code params} in turn. */
	public static void debug(String message, Object... params) {
		logger.debug(message, params);
	}

	/** Reports {@code message} (at info level); {} in it take the {@code params} in turn. */
	public static void report(String message, Object... params) {
		logger.info(message, params);
	}

	/** Writes {@code message} to the log at info level. */
	public static void write(String message) {
		logger.info(message);
	}

	/** @return {@code millis} in seconds */
	public static double toSeconds(long millis) {
		return millis / 1000.0;
	}

	/**
	 * @return a duration for a reader: "850 ms", "12.3 s", "4 min 05 s" or "2 h 03 min"
	 */
	public static String formatDuration(long millis) {
		if (millis < 1000)
			return millis + " ms";
		if (millis < 60_000)
			return String.format("%.1f s", toSeconds(millis));
		long minutes = TimeUnit.MILLISECONDS.toMinutes(millis);
		if (minutes < 60)
			return String.format("%d min %02d s", minutes, TimeUnit.MILLISECONDS.toSeconds(millis) % 60);
		return String.format("%d h %02d min", minutes / 60, minutes % 60);
	}

	/** The folder of the program's log files (system property {@code log.folder}, else "logs"). */
	public static java.io.File logFolder = new java.io.File(System.getProperty("log.folder", "logs"));
	/** The same folder as {@link #logFolder}. */
	public static java.io.File directory = logFolder;

	/**
	 * @return the newest {@code count} files of {@code folder}, newest first; none when the folder
	 *         does not exist
	 */
	public static java.io.File[] getRecentFiles(java.io.File folder, int count) {
		java.io.File[] files = folder == null ? null : folder.listFiles(java.io.File::isFile);
		if (files == null)
			return new java.io.File[0];
		java.util.Arrays.sort(files, java.util.Comparator.comparingLong(java.io.File::lastModified).reversed());
		return java.util.Arrays.copyOf(files, Math.min(Math.max(count, 0), files.length));
	}

	/** @return the same as {@link #getRecentFiles(java.io.File, int)} */
	public static java.io.File[] listFiles(java.io.File folder, int count) {
		return getRecentFiles(folder, count);
	}

	/** @return the newest {@code count} files of the log folder, newest first */
	public static java.io.File[] getLogFiles(int count) {
		return getRecentFiles(logFolder, count);
	}

	/**
	 * Makes the log write also to a new file in {@code folder}, at {@code level} and above, and makes
	 * that folder the log folder.
	 * @return the path of the log file
	 */
	public static java.nio.file.Path getLogPath(java.nio.file.Path folder, Level level) {
		java.nio.file.Path file = folder.resolve("log-" + new java.text.SimpleDateFormat("yyyyMMdd-HHmmss").format(new java.util.Date()) + ".log");
		org.apache.logging.log4j.core.LoggerContext context = (org.apache.logging.log4j.core.LoggerContext) LogManager.getContext(false);
		org.apache.logging.log4j.core.config.Configuration config = context.getConfiguration();
		org.apache.logging.log4j.core.appender.FileAppender appender = org.apache.logging.log4j.core.appender.FileAppender.newBuilder()
				.setName("file:" + file).withFileName(file.toString()).setConfiguration(config)
				.setLayout(org.apache.logging.log4j.core.layout.PatternLayout.newBuilder().withConfiguration(config)
						.withPattern("%d{yyyy-MM-dd HH:mm:ss.SSS} %-5level %msg%n").build())
				.build();
		appender.start();
		config.addAppender(appender);
		config.getRootLogger().addAppender(appender, level, null);
		context.updateLoggers();
		logFolder = folder.toFile();
		directory = logFolder;
		return file;
	}

	/**
	 * Logs to a new file in {@code folder} from now on (the folder is made when it is not there).
	 *
	 * @param folder the folder of the log files
	 * @return the log file
	 */
	public static java.nio.file.Path init(java.nio.file.Path folder) {
		folder.toFile().mkdirs();
		return getLogPath(folder, level);
	}

	/** @return the same as {@link #getLogPath(java.nio.file.Path, Level)} */
	public static java.nio.file.Path openLog(java.nio.file.Path folder, Level level) {
		return getLogPath(folder, level);
	}
}
