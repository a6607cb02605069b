package unnamed;

import org.apache.logging.log4j.Logger;

/**
 * The program's log under the name the scan records write to: the same logger as {@link Log}.
 */
public final class AppLog {
	public static final Logger logger = Log.logger, LOG = logger;

	private AppLog() {
	}
}
