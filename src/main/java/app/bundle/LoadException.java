package app.bundle;

import java.io.IOException;

/**
 * A resource could not be loaded; tells at which attempt.
 */
public class LoadException extends IOException {

	private static final long serialVersionUID = 1L;

	private final int attempt;

	/**
	 * @param attempt the attempt that failed, from 1
	 * @param cause   why it failed
	 */
	public LoadException(int attempt, Throwable cause) {
		super("Load failed at attempt " + attempt + ": " + cause.getMessage(), cause);
		this.attempt = attempt;
	}

	/**
	 * @return the attempt that failed, from 1
	 */
	public int getAttempt() {
		return attempt;
	}
}
