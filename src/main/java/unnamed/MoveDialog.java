/*
 * Builds a dialog that shows one account's keyframes in a list panel and either applies or
 * discards the changes made there. The constructor stores the account before initLayout(), and
 * onMiddlePanelReady then creates the list panel for that account and registers it for dialog
 * events and preference changes. Both onOk and onCancel reset the panel's transforms and hide the
 * dialog, but only onOk applies the item first. A static block fills a string table that supplies
 * the panel's layout constraint and every piece of the title.
 */
package unnamed;

import java.awt.Dimension;

/**
 * The Class MoveDialog.
 */
public class MoveDialog extends BaseDialog {

	/** The source. */
	protected Account source = null;

	/** The results panel. */
	private KeyframeListPanel resultsPanel = null;

	/**
	 * Filled once by the static block below and read by index in onMiddlePanelReady and
	 * buildTitle.
	 */
	private static final String[] strings;

	static {
		// Holds at most 24 entries; count moves forward by one for each chunk read.
		String[] decoded = new String[24];
		int count = 0;
		String encoded = "";
		int length = encoded.length();
		int chunkLength = 6;
		int position = -1;
		int key = 8;
		boolean lastPart = false;

		// Reads one chunk per pass: the character at position gives the next chunk's length, and
		// after the first source string runs out the loop switches once to a second string with
		// its own key and start length, stopping when that one ends too.
		while (true) {
			position++;
			char[] chars = encoded.substring(position, position + chunkLength).toCharArray();

			// XOR each character with the key and a rotating mask
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 24;
						break;
					case 1:
						mask = 103;
						break;
					case 2:
						mask = 12;
						break;
					case 3:
						mask = 57;
						break;
					case 4:
						mask = 54;
						break;
					case 5:
						mask = 28;
						break;
					default:
						mask = 22;
						break;
				}
				// Each character is XORed with the current key combined with a mask that repeats
				// every seven characters.
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);

			// Interning lets equal table entries share one String instance.
			decoded[count++] = new String(chars).intern();
			position += chunkLength;
			if (position < length) {
				chunkLength = encoded.charAt(position);
			} else if (lastPart) {
				break;
			} else {
				encoded = "";
				length = encoded.length();
				chunkLength = 'S';
				position = -1;
				key = 16;
				lastPart = true;
			}
		}

		strings = decoded;
	}

	/**
	 * Instantiates a new move dialog.
	 *
	 * @param title
	 *            the title
	 * @param parent
	 *            the parent
	 * @param item
	 *            the item
	 */
	public MoveDialog(String title, MainWindow3 parent, Account item) {
		// The byte argument is passed straight through to BaseDialog.
		super(title, parent, (byte) 6);
		setPreferredSize(new Dimension(1000, 400));
		// Set before initLayout() so that the account is available when the middle panel is built.
		this.source = item;
		initLayout();
	}

	/**
	 * Builds the components.
	 */
	@Override
	protected void onMiddlePanelReady() {
		// The panel gets this dialog and the account; the next two calls add it as a dialog
		// listener and a preference change listener.
		resultsPanel = new KeyframeListPanel(this, source);
		addDialogListener(resultsPanel);
		preferences.addChangeListener(resultsPanel);
		middlePanel.add(resultsPanel, strings[17]);
	}

	/**
	 * On ok.
	 */
	@Override
	protected void onOk() {
		// The item is applied before the transforms are reset, so the reset does not discard the
		// changes being applied.
		resultsPanel.applyItem();
		resultsPanel.resetTransforms();
		setVisible(false);
	}

	/**
	 * On cancel.
	 */
	@Override
	protected void onCancel() {
		// Cancel only resets the transforms; nothing is applied.
		resultsPanel.resetTransforms();
		setVisible(false);
	}

	/**
	 * Describe.
	 *
	 * @return the string
	 */
	@Override
	public String buildTitle() {
		// The optional middle part is added only when this table entry is not null, wrapped by
		// entries 23 and 20.
		String title = strings[9];
		String result = strings[0] + strings[1];
		if (title != null) {
			result += strings[23] + title + strings[20];
		}
		result += strings[2];
		result += strings[8];
		result += strings[3];
		result += strings[11];
		result += strings[5];
		result += strings[19];
		result += strings[6];
		result += strings[18];
		result += strings[13];
		result += strings[7];
		result += strings[22];
		// Entry 18 appears four times in the sequence, between other pieces.
		result += strings[18];
		result += strings[12];
		result += strings[14];
		result += strings[21];
		result += strings[18];
		result += strings[16];
		result += strings[4];
		result += strings[18];
		result += strings[10];
		result += strings[15];
		return result;
	}

}
