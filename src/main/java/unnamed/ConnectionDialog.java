/*
 * A modal dialog where the user picks a connection mode and, in key-entry mode, types a key; the
 * confirm button is enabled only while the text holds exactly 32 hexadecimal digits. The caller
 * builds the dialog and shows it, which blocks until acceptInput or cancel hides it, then reads
 * getResult and getEnteredKey. The mode combo box drives updateVisibility, which shows the panel
 * for the chosen mode. All labels, layout constraints and resource names come from the strings
 * table, which the static initializer fills when the class loads.
 */
package unnamed;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import net.miginfocom.swing.MigLayout;

public class ConnectionDialog extends JDialog {

	private static final long serialVersionUID = 1L;
	private static final String stringValue;
	/**
	 * Stays null until the combo box fires or updateVisibility falls back to the combo box's
	 * current item.
	 */
	private ConnectMode selectedMode = null;
	/**
	 * Starts at 2, which equals JOptionPane.CANCEL_OPTION, so a dialog that is never confirmed
	 * reads as cancelled.
	 */
	private int result;
	/**
	 * Set only by acceptInput in ENTER_KEY mode; otherwise it keeps its earlier value, which
	 * starts as the empty string.
	 */
	private String enteredKey = "";
	public int getResult() {return result;}
	public String getEnteredKey() {return enteredKey;}

	/**
	 * Create the dialog.
	 */
	public ConnectionDialog(Window parent) {
		// Application modality makes setVisible(true) block the caller until the dialog is hidden,
		// so the result getters are meant to be read after it returns.
		super(parent, Dialog.ModalityType.APPLICATION_MODAL);
		result = 2;
		KeyStroke escapeStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		// escapeListener is already set here because field initializers run before the constructor
		// body.
		getRootPane().registerKeyboardAction(escapeListener, escapeStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
		
		BufferedImage icon = IconLoader.loadImage(strings[11]);
		if(icon != null) setIconImage(icon);
		
		// The close box goes through cancel, so closing the window records CANCEL_OPTION the same
		// way Escape and the cancel button do.
		this.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				cancel();
			}
		});
		setTitle(Messages.format(strings[57]));
		setResizable(false);
		setSize(509, 339);
		getContentPane().setLayout(new MigLayout("", strings[43], strings[50]));

		infoPanel = new InfoPanel();
		getContentPane().add(infoPanel, strings[0]);
		setLocationRelativeTo(parent);
		pack();

		formPanel = new JPanel();
		formPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		getContentPane().add(formPanel, strings[7]);
		formPanel.setLayout(new MigLayout("", strings[42], strings[29]));
		{
			modePanel = new JPanel();
			formPanel.add(modePanel, strings[38]);
			modePanel.setLayout(new MigLayout(strings[46], strings[35], strings[53]));

			JLabel lblSelectMode = new JLabel(Messages.format(strings[54]));
			modePanel.add(lblSelectMode, strings[40]);

			modeComboBox = new JComboBox<ConnectMode>();
			modeComboBox.addActionListener(e -> {
				selectedMode = (ConnectMode) modeComboBox.getSelectedItem();
				updateVisibility();
			});
			modeComboBox.setModel(new DefaultComboBoxModel<ConnectMode>(ConnectMode.values()));
			modePanel.add(modeComboBox, strings[5]);

			// enter key UI
			{
				enterKeyPanel = new JPanel();
				enterKeyPanel.setLayout(new MigLayout("", strings[21], strings[28]));

				JLabel lblPleaseEnterYour = new JLabel(Messages.format(strings[18]));
				enterKeyPanel.add(lblPleaseEnterYour, strings[41]);

				keyField = new JTextField();
				keyField.addFocusListener(new FocusListener() {
					@Override
					public void focusGained(FocusEvent e) {
						// Deferred so the select-all runs after focus handling finishes, which
						// would otherwise move the caret and drop the selection.
						SwingUtilities.invokeLater(() -> keyField.selectAll());
					}
					@Override
					public void focusLost(FocusEvent e) {
						// Lowercases and trims the text when focus leaves the field; acceptInput
						// stores whatever text the field holds at that moment.
						keyField.setText(keyField.getText().toLowerCase().trim());

					}
				});
				keyField.getDocument().addDocumentListener(new DocumentListener() {
					@Override
					public void insertUpdate(DocumentEvent e) { changed(); }
					@Override
					public void removeUpdate(DocumentEvent e) { changed(); }
					@Override
					public void changedUpdate(DocumentEvent e) { changed(); }					
					// Counts only hex characters, so separators are ignored: a 36-character key in
					// 8-4-4-4-12 form with dashes leaves 32 digits and enables the button, while
					// the dashes stay in the text that becomes enteredKey.
					public void changed() {
						confirmButton.setEnabled(
								keyField.getText()
								.replaceAll("[^a-fA-F0-9]", "")
								.length() == 32);
					}
				});
				keyField.setHorizontalAlignment(SwingConstants.CENTER);
				keyField.setText(strings[22]);
				keyField.setFont(new Font(strings[55], Font.PLAIN, 11));
				enterKeyPanel.add(keyField, strings[49]);
				keyField.setColumns(10);
				formPanel.add(enterKeyPanel, strings[20]);
			} // enter key UI

			// query server UI
			{
				queryServerPanel = new JPanel();
				queryServerPanel.setLayout(new MigLayout("", strings[36], strings[23]));

				JLabel lblServerAddress = new JLabel(Messages.format(strings[52]));
				queryServerPanel.add(lblServerAddress, strings[6]);

				hostField = new JTextField();
				queryServerPanel.add(hostField, strings[13]);
				hostField.setColumns(10);

				JLabel lblPort = new JLabel(strings[32]);
				queryServerPanel.add(lblPort, strings[51]);

				portField = new JTextField();
				portField.setHorizontalAlignment(SwingConstants.CENTER);
				portField.setText(strings[17]);
				portField.setColumns(10);
				queryServerPanel.add(portField, strings[34]);

				JLabel lblServerType = new JLabel(Messages.format(strings[3]));
				queryServerPanel.add(lblServerType, strings[2]);

				JLabel lblProtocol = new JLabel(Messages.format(strings[14]));
				queryServerPanel.add(lblProtocol, strings[37]);

				JComboBox protocolComboBox = new JComboBox();
				queryServerPanel.add(protocolComboBox, strings[4]);

				JLabel lblEncoding = new JLabel(Messages.format(strings[47]));
				queryServerPanel.add(lblEncoding, strings[12]);

				JComboBox encodingComboBox = new JComboBox();
				queryServerPanel.add(encodingComboBox, strings[10]);
				formPanel.add(queryServerPanel, strings[27]);
			}
		}
		
		{
			buttonPanel = new JPanel();
			buttonPanel.setBorder(null);
			buttonPanel.setLayout(new MigLayout(strings[58], strings[56], strings[31]));
			{
				JPanel buttonPane = new JPanel();
				buttonPanel.add(buttonPane, strings[25]);
				buttonPane.setLayout(new MigLayout(strings[46], strings[45], strings[24]));
				{
					JButton cancelButton = new JButton(Messages.format(strings[19]));
					cancelButton.setActionCommand(strings[26]);
					cancelButton.setIcon(IconLoader.loadIcon(
							strings[44], strings[15], 16));
					cancelButton.addActionListener(escapeListener);
					buttonPane.add(cancelButton, strings[30]);
				}
				{
					confirmButton = new JButton(Messages.format(strings[16]));
					confirmButton.setFont(new Font(strings[48], Font.BOLD, 11));
					confirmButton.setActionCommand(strings[33]);
					confirmButton.setIcon(IconLoader.loadIcon(
							strings[44], strings[8], 16));
					confirmButton.addActionListener(e -> acceptInput());
					buttonPane.add(confirmButton, strings[1]);
				}
				
				getContentPane().add(buttonPanel, strings[9]);
			}
		}
		// Pressing Enter presses the confirm button, but only while the key check has enabled it.
		getRootPane().setDefaultButton(confirmButton);
		updateVisibility();
	}

	/**
	 * Each call hides both mode panels and then shows the one matching selectedMode. It disables
	 * confirm on every mode change, so the button stays off until the key text next changes.
	 * pack() then resizes the dialog to fit the panel that is now visible.
	 */
	private void updateVisibility() {
		enterKeyPanel.setVisible(false);
		queryServerPanel.setVisible(false);
		Environment2.getEntries();

		modePanel.setVisible(true);
		if(selectedMode == null) selectedMode = (ConnectMode) modeComboBox.getSelectedItem();
		confirmButton.setEnabled(false);
		enterKeyPanel.setVisible(selectedMode == ConnectMode.ENTER_KEY);
		queryServerPanel.setVisible(selectedMode == ConnectMode.QUERY_SERVER);
		// In query-server mode every child of that panel is disabled and confirm is off, so only
		// cancel or Escape can close the dialog.
		if(selectedMode == ConnectMode.QUERY_SERVER) {
			Component[] components = queryServerPanel.getComponents();
			for(Component c : components)
				c.setEnabled(false);
		}
		pack();
	}

	private JPanel modePanel;
	private InfoPanel infoPanel;
	private JPanel buttonPanel;
	private JPanel formPanel;
	private JPanel enterKeyPanel;
	private JPanel queryServerPanel;
	private JComboBox<ConnectMode> modeComboBox;
	JButton confirmButton;

	/**
	 * Shared by the Escape keystroke and the cancel button, so both paths run the same cancel
	 * logic.
	 */
	ActionListener escapeListener = e -> cancel();
	JTextField keyField;
	private JTextField hostField;
	private JTextField portField;
	private static final String[] strings;

	/**
	 * Records OK_OPTION (0) and hides the dialog, which lets the caller's blocked setVisible(true)
	 * return. The key is copied only in ENTER_KEY mode.
	 */
	private void acceptInput() {
		result = JOptionPane.OK_OPTION;
		setVisible(false);
		if(selectedMode == ConnectMode.ENTER_KEY) {
			enteredKey = keyField.getText();
		}
	}

	/**
	 * Records CANCEL_OPTION (2) and hides the dialog, leaving enteredKey unchanged.
	 */
	final void cancel() {
		result = JOptionPane.CANCEL_OPTION;
		setVisible(false);
	}
	
	static {
		// decodes the string table: each segment is followed by the length of the next one
		String[] decoded = new String[59];
		// count is the next free slot in the 59-entry table; entries are filled strictly in the
		// order the segments appear.
		int count = 0;
		String data = "";
		int dataLength = data.length();
		int segmentLength = 13;
		int key = 82;
		boolean lastPart = false;
		int pos = -1;
		while (true) {
			pos++;
			// pos++ steps over the length character that sits in front of each segment (pos starts
			// at -1 for the first segment, which has no length character).
			char[] chars = data.substring(pos, pos + segmentLength).toCharArray();
			int index = 0;
			do {
				int mask;
				// The mask cycles through seven values by the character's position within its
				// segment, and each character is XORed with key XOR mask.
				switch (index % 7) {
					case 0:
						mask = 87;
						break;
					case 1:
						mask = 64;
						break;
					case 2:
						mask = 61;
						break;
					case 3:
						mask = 85;
						break;
					case 4:
						mask = 11;
						break;
					case 5:
						mask = 36;
						break;
					default:
						mask = 38;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			// Interned so that equal entries share one String instance.
			decoded[count++] = new String(chars).intern();
			pos += segmentLength;
			// While data remains, the character right after the segment gives the length of the
			// next segment as its char code.
			if (pos < dataLength) {
				segmentLength = data.charAt(pos);
				continue;
			}
			if (lastPart) {
				break;
			}
			// When the first data string is used up, decoding restarts on a second string with its
			// own key and first segment length; lastPart makes the loop stop once that second
			// string is also used up.
			data = "";
			dataLength = data.length();
			segmentLength = '2';
			key = 48;
			lastPart = true;
			pos = -1;
		}
		// Published only after every segment is decoded, so strings is fully filled before any
		// constructor reads it.
		strings = decoded;
		stringValue = strings[39];
	}
}
