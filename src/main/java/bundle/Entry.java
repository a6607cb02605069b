package bundle;

/**
 * A resource that a {@link Loader} has read: its text, or nothing when it could not be read.
 */
public final class Entry {
	private final Source source;
	private final String content;

	Entry(Source source, String content) {
		this.source = source;
		this.content = content;
	}

	/** @return whether the resource was read */
	public boolean isValid() {
		return content != null;
	}

	/** @return the resource's text, or null when it was not read */
	public String getContent() {
		return content;
	}

	@Override
	public String toString() {
		return source + (isValid() ? "" : " (not found)");
	}
}
