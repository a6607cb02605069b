package unnamed;

/**
 * A plain text that a button shows as it is (not looked up like {@link Messages}).
 */
public class Label extends Message {
	public Label(String text) {
		super(text);
	}
}
