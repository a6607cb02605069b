package unnamed;

/**
 * A plain text that a button shows as it is (not looked up like {@link Messages}).
 */
public class Label {
	private final String text;

	public Label(String text) {
		this.text = text == null ? "" : text;
	}

	public String getText() {
		return text;
	}

	@Override
	public String toString() {
		return text;
	}
}
