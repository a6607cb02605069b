package unnamed;

import org.apache.logging.log4j.Logger;

/**
 * The program's log under the name that the process and report helpers use: the same logger as
 * {@link Log}.
 */
final class KLog {
	/** The program's logger, {@link Log#logger}. */
	static final Logger log = Log.logger;

	private KLog() {
	}

	/** @return the stack trace of {@code t}, as {@link Log#stackTrace(Throwable)} gives it */
	static String stackTrace(Throwable t) {
		return Log.stackTrace(t);
	}
}
