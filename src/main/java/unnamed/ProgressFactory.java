package unnamed;

/**
 * Makes the progress logs of long jobs.
 */
public final class ProgressFactory {
	private ProgressFactory() {
	}

	/** @return a progress log titled with the text of the message key {@code titleKey} */
	public static ProgressListener3 create(String titleKey) {
		return new ProgressListener3(Messages2.get(titleKey));
	}
}
