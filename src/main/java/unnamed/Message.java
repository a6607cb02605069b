package unnamed;

/**
 * A message shown to the user or written to a progress log: its text.
 */
public class Message {
	private final String text;

	public Message(String text) {
		this.text = text == null ? "" : text;
	}

	/** @return the text of the message */
	public String getText() {
		return text;
	}

	@Override
	public String toString() {
		return text;
	}
}
