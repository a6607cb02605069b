/*
 * Shows a modal dialog asking how to handle a replacement, with skip, replace, skip all, replace
 * all and cancel buttons that each store their ReplaceChoice in result and dispose the dialog. The
 * constructor builds everything through initLayout. Because the dialog is modal, a caller that
 * shows it is blocked until the dialog is disposed, and can then read getResult. Texts, fonts,
 * icon names and layout constraints are looked up by index in a string table that the static
 * initializer fills at class load, before any instance exists.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

public class ReplaceDialog extends JDialog {

	private final JPanel contentPanel = new JPanel();
	private JLabel messageLabel;
	/**
	 * Stays NOTHING unless a button is pressed, since closing by Escape or by the window frame
	 * sets no choice.
	 */
	ReplaceChoice result=ReplaceChoice.NOTHING;

	/**
	 * Sends a closing event instead of calling dispose directly, so Escape takes the same
	 * window-closing path as the frame's close button.
	 */
	ActionListener escapeAction = e -> dispatchEvent(new WindowEvent(ReplaceDialog.this, WindowEvent.WINDOW_CLOSING));

	public void setMessage(String message, String details){
		// Formats the message into the table text at index 23 and replaces the label text set
		// during layout.
		messageLabel.setText(Messages.format(strings[23], message));
	}

	public ReplaceChoice getResult() {
		return result;
	}

	/** Creates the dialog. */
	public ReplaceDialog(Frame parentFrame, String message, String details) {
		// The title is left empty here because initLayout sets the real title afterwards.
		super(parentFrame, "", true);
		initLayout(message, details);
	}

	/** Creates the dialog contents. */
	public void initLayout(String message, String details) {

		// Escape closes the dialog
		KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		getRootPane().registerKeyboardAction(escapeAction, escapeKeyStroke, JComponent.WHEN_FOCUSED);

		setType(Type.UTILITY);
		setModalityType(ModalityType.APPLICATION_MODAL);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setTitle(Messages.format(strings[22]));
		setModal(true);
		// pack at the end resizes the dialog to its components' preferred sizes, so only the
		// position from these bounds is certain to last.
		setBounds(100, 100, 447, 357);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, strings[31]);
		// Column and row constraints come from the table, and the constraint passed with each add
		// decides which cell a label or button occupies.
		contentPanel.setLayout(new MigLayout("", strings[17], strings[15]));
		{
			messageLabel = new JLabel(Messages.format(strings[36], message, details));
			messageLabel.setFont(new Font(strings[27], Font.BOLD, 11));
			contentPanel.add(messageLabel, strings[30]);
		}
		{
			JLabel lblPleaseConsiderWhat = new JLabel(Messages.format(strings[9]));
			contentPanel.add(lblPleaseConsiderWhat, strings[11]);
		}
		{
			JLabel lblSpecficReplacements = new JLabel(Messages.format(strings[8]));
			lblSpecficReplacements.setFont(new Font(strings[16], Font.BOLD, 11));
			contentPanel.add(lblSpecficReplacements, strings[14]);
		}
		{
			JButton btnSkip = new JButton(Messages.format(strings[20]));
			btnSkip.setHorizontalAlignment(SwingConstants.LEFT);
			btnSkip.setIcon(IconLoader.loadIcon(strings[34], strings[7], 32));
			contentPanel.add(btnSkip, strings[12]);
			// Each button handler sets its choice before dispose, so getResult reports it once the
			// modal wait ends.
			btnSkip.addActionListener(event -> { result=ReplaceChoice.SKIP; dispose(); });
		}
		boolean flagSet;
		{
			JButton btnReplaceValue = new JButton(Messages.format(strings[28]));
			btnReplaceValue.setHorizontalAlignment(SwingConstants.LEFT);
			btnReplaceValue.setIcon(IconLoader.loadIcon(strings[26], strings[3], 32));
			contentPanel.add(btnReplaceValue, strings[2]);
			// Kept until after pack, where it decides whether Token.check runs.
			flagSet = UiFlags.isSet();
			btnReplaceValue.addActionListener(event -> { result=ReplaceChoice.REPLACE; dispose(); });
		}
		{
			JLabel lblForAllSimilarState = new JLabel(Messages.format(strings[4]));
			lblForAllSimilarState.setFont(new Font(strings[16], Font.BOLD, 11));
			contentPanel.add(lblForAllSimilarState, strings[21]);
		}
		{
			JButton btnSkipAll = new JButton(Messages.format(strings[18]));
			btnSkipAll.setHorizontalAlignment(SwingConstants.LEFT);
			btnSkipAll.setIcon(IconLoader.loadIcon(strings[26], strings[29], 32));
			contentPanel.add(btnSkipAll, strings[6]);
			btnSkipAll.addActionListener(event -> { result=ReplaceChoice.SKIPALL; dispose(); });
		}
		{
			JButton btnReplaceAll = new JButton(Messages.format(strings[13]));
			btnReplaceAll.setHorizontalAlignment(SwingConstants.LEFT);
			btnReplaceAll.setIcon(IconLoader.loadIcon(strings[26], strings[10], 32));
			contentPanel.add(btnReplaceAll, strings[5]);
			btnReplaceAll.addActionListener(event -> { result=ReplaceChoice.REPLACEALL; dispose(); });
		}
		{
			// Cancel sits alone in a separate pane added to the content pane under its own table
			// constraint.
			JPanel buttonPane = new JPanel();
			getContentPane().add(buttonPane, strings[25]);

			JButton btnCancel = new JButton(Messages.format(strings[0]));
			btnCancel.setIcon(IconLoader.loadIcon(strings[24], strings[35], 32));
			btnCancel.addActionListener(event -> { result=ReplaceChoice.CANCEL; dispose(); });


			buttonPane.setLayout(new MigLayout("", strings[1], strings[32]));
			btnCancel.setActionCommand(strings[19]);
			buttonPane.add(btnCancel, strings[33]);
		}
		// This listener also receives the closing event that the Escape action dispatches.
		this.addWindowListener(new CloseListener(this));

		pack();

		// When UiFlags.isSet returned false, Token.check gets a new array of four null elements
		// after the layout is packed.
		if (!flagSet){
			Token.check(new Token[4]);
		}
	}
	/**
	 * Filled once by the static block before any constructor runs, and every index used in
	 * initLayout must stay below its 37 entries.
	 */
	private static final String[] strings;
	// Decodes the string table in two parts, each with its own key
	static {
		String[] decoded = new String[37];
		int offset = 0;
		int dataOffset = -1;
		String data = "";
		int dataSize = data.length();
		char block = '!';
		int key = 73;
		boolean secondPart = false;

		while (true) {
			// Each chunk starts one past dataOffset and is block characters long. The first length
			// is block's initial value, and each later length is the character just before that
			// chunk.
			char[] chars = data.substring(++dataOffset, dataOffset + block).toCharArray();
			int i = 0;
			do {
				// Each character's mask is the current key XORed with one of seven constants
				// chosen by position modulo 7, so position 7 reuses the constant of position 0.
				switch (i % 7) {
					case 0:
						chars[i] ^= key ^ 100;
						break;
					case 1:
						chars[i] ^= key ^ 33;
						break;
					case 2:
						chars[i] ^= key ^ 76;
						break;
					case 3:
						chars[i] ^= key ^ 47;
						break;
					case 4:
						chars[i] ^= key ^ 100;
						break;
					case 5:
						chars[i] ^= key ^ 7;
						break;
					default:
						chars[i] ^= key ^ 75;
				}
				i++;
			} while (i < chars.length);
			// Entries are stored in decode order, and the second part continues at the offset
			// where the first part stopped.
			decoded[offset++] = new String(chars).intern();
			if ((dataOffset += block) < dataSize) {
				block = data.charAt(dataOffset);
			} else if (!secondPart) {
				data = "";
				dataSize = data.length();
				block = 16;
				dataOffset = -1;
				key = 42;
				secondPart = true;
			} else {
				// Ends once the second part is used up too.
				break;
			}
		}
		strings = decoded;
	}
}
