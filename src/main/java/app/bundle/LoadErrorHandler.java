package app.bundle;

import java.util.concurrent.CompletionException;

/**
 * Turns the failure of a request's new load into the error its future ends with.
 */
public final class LoadErrorHandler {

	private LoadErrorHandler() {
	}

	/**
	 * @param source the source that failed
	 * @param failure why the new load failed
	 * @param cause why the load before it failed, or null
	 * @return the error, which names the source and keeps both causes
	 */
	public static CompletionException wrap(Flags<?> source, Throwable failure, Throwable cause) {
		Throwable root = failure instanceof CompletionException && failure.getCause() != null ? failure.getCause() : failure;
		CompletionException e = new CompletionException("loading " + source + " failed", root);
		if (cause != null && cause != root)
			e.addSuppressed(cause);
		return e;
	}
}
