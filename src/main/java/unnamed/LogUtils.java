package unnamed;

import org.apache.logging.log4j.Logger;

/**
 * The program's log under the name that the support report uses: the same logger as {@link Log}.
 */
final class LogUtils {
	/** The program's logger, {@link Log#logger}. */
	static final Logger logger = Log.logger;

	private LogUtils() {
	}

	/** @return the stack trace of {@code t}, as {@link Log#stackTrace(Throwable)} gives it */
	static String stackTraceToString(Throwable t) {
		return Log.stackTrace(t);
	}
}
