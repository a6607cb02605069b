/*
 * Shows a modal utility dialog with a large password field and returns its text once the dialog
 * closes. showAndGetPassword centers the dialog on its owner and calls setVisible(true), which
 * blocks because the dialog is application-modal. After closeDialog hides and disposes the dialog,
 * the field's contents are read back. Enter in the field and the OK button both close the dialog
 * and keep the typed text, while Escape and Cancel clear the field first, so those paths yield an
 * empty result. A change listener cuts typed input to maxLength characters.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;

import net.miginfocom.swing.MigLayout;

public class PasswordDialog extends JDialog {

	private static final long serialVersionUID = 1L;
	private final JPanel contentPanel = new JPanel();
	JPasswordField passwordField;
	private Component owner;
	/**
	 * Upper bound applied by limitLength; input longer than 8 characters is cut down to its first
	 * 8.
	 */
	private int maxLength = 8;
	
	private final char echoChar = '•';
	
	/**
	 * Bound to the Escape key. The lambda reads passwordField only when it fires, so it works even
	 * though the field is assigned later in the constructor.
	 */
	ActionListener escapeListener = e -> {
		passwordField.setText("");
		closeDialog();
	};

	private static final String[] strings;

	static {
		String[] decoded = new String[34];
		int count = decodeChunks("", 12, 63, decoded, 0);
		decodeChunks("", 7, 62, decoded, count);
		strings = decoded;
	}

	// Reads length-prefixed chunks from data and XORs each character with the key and a rotating mask
	private static int decodeChunks(String data, int firstLength, int key, String[] out, int count) {
		int length = data.length();
		int chunkLength = firstLength;
		int pos = 0;
		while (true) {
			char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			for (int i = 0; i < chars.length; i++) {
				chars[i] = (char) (chars[i] ^ (key ^ mask(i)));
			}
			out[count++] = new String(chars).intern();
			pos += chunkLength;
			if (pos >= length) {
				return count;
			}
			chunkLength = data.charAt(pos);
			pos++;
		}
	}

	/**
	 * Returns one of seven values by index % 7; entries 2 and 3 are both 68, so index 9 gives 9 %
	 * 7 = 2 and returns 68.
	 */
	private static int mask(int index) {
		switch (index % 7) {
		case 0:
			return 112;
		case 1:
			return 113;
		case 2:
			return 68;
		case 3:
			return 68;
		case 4:
			return 100;
		case 5:
			return 92;
		default:
			return 75;
		}
	}

	/**
	 * Builds a String from the field's current characters; after Escape or Cancel this is empty.
	 */
	public String getPassword() {
		return String.valueOf(passwordField.getPassword());
	}

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		// Manual launcher: it shows the dialog with no owner and then reports the entered text in
		// a message box. Any exception is only logged at debug level.
		try {
			Window owner = null;
			PasswordDialog dialog = new PasswordDialog(owner);
			dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			String password = dialog.showAndGetPassword();
			JOptionPane.showMessageDialog(null, strings[28] + password, strings[15], JOptionPane.INFORMATION_MESSAGE);
		} catch (Exception e) {
			Log.logger.debug(Log.stackTrace(e));
		}
	}

	/**
	 * Create the dialog.
	 */
	public PasswordDialog(Window owner) {
		// Because the dialog is application-modal, setVisible(true) in showAndGetPassword blocks
		// until closeDialog hides it.
		super(owner, Dialog.ModalityType.APPLICATION_MODAL);
		
		setTitle(strings[11]);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		
		this.owner = owner;
		
		setType(Type.UTILITY);
		setResizable(false);

	    KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		// WHEN_IN_FOCUSED_WINDOW makes Escape work whichever component in the dialog has focus.
		rootPane.registerKeyboardAction(escapeListener, keyStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
		addWindowListener(new DialogWindowListener3(this));
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, strings[9]);
		contentPanel.setLayout(new MigLayout("", strings[22], strings[0]));
		{
			JLabel lblNewLabel = new JLabel("");
			lblNewLabel.setIcon(IconLoader.load(strings[19], strings[30], 24));
			contentPanel.add(lblNewLabel, strings[13]);
		}
		{
			JLabel lblNewLabel = new JLabel(strings[7]);
			lblNewLabel.setFont(new Font(strings[18], Font.BOLD, 16));
			contentPanel.add(lblNewLabel, strings[29]);
		}
		{
			JButton button = new JButton("");
			button.addMouseListener(new ButtonMouseListener(this));
			contentPanel.add(button, strings[4]);
			button.setContentAreaFilled(false);
			button.setBorder(null);
				
			ArrayUtil[] end = Environment2.getEnvironments();
			button.setIcon(IconLoader.load(strings[24], strings[12], 24));
			button.setPressedIcon(IconLoader.load(strings[24], strings[3], 24));
		}
		{
			JPanel pnlCenter = new JPanel();
			contentPanel.add(pnlCenter, strings[16]);
			pnlCenter.setLayout(new MigLayout(strings[8], strings[20], strings[23]));
			{
				passwordField = new JPasswordField();
				passwordField.setEchoChar(echoChar);
				passwordField.setText("");
				// Pressing Enter in the field fires this listener and closes the dialog, keeping
				// the text.
				passwordField.addActionListener(e -> closeDialog());
				passwordField.setHorizontalAlignment(SwingConstants.CENTER);
				passwordField.setFont(new Font(strings[33], Font.BOLD, 40));
				passwordField.setText("");
				
				// Limit Password Length
				ComponentUtil.onChange(passwordField, this::limitLength);

				pnlCenter.add(passwordField, strings[27]);
				passwordField.setColumns(10);
			}
		}

		JPanel buttonPane = new JPanel();
		getContentPane().add(buttonPane, strings[25]);
		buttonPane.setLayout(new MigLayout("", strings[2], strings[5]));

		JButton cancelButton = new JButton(strings[32]);
		cancelButton.addActionListener(e -> {
			passwordField.setText("");
			closeDialog();
		});
		cancelButton.setActionCommand(strings[26]);

		cancelButton.setIcon(IconLoader.load(strings[24], strings[14], 16));
		buttonPane.add(cancelButton, strings[1]);

		JButton okButton = new JButton(strings[31]);
		okButton.addActionListener(e -> closeDialog());
		okButton.setFont(new Font(strings[21], Font.BOLD, 14));
		okButton.setActionCommand(strings[10]);
		okButton.setIcon(IconLoader.load(strings[24], strings[6], 16));
		buttonPane.add(okButton, strings[17]);

		// Makes okButton the default button, so Enter can trigger it from components that do not
		// handle Enter themselves.
		getRootPane().setDefaultButton(okButton);
		
		passwordField.setText("");
		
		// pack sizes the dialog from its contents. It must run before showAndGetPassword centers
		// the dialog, because centering uses the current size.
		pack();
		
		if(ArrayUtil.getCache() == null) {
			Environment2.init(new ArrayUtil[4]);
		}

	}

	
	/**
	 * Runs on each change to the field. Text longer than maxLength is cut to its first maxLength
	 * characters; for example, 10 characters with a limit of 8 keep indexes 0 to 7. If setText
	 * triggers this listener again, the shortened text passes the length check, so nothing more is
	 * cut.
	 */
	private void limitLength(ChangeEvent e) {
		 
		JTextField textComponent = (JTextField)e.getSource();
	    if (textComponent != null)
	    {
	        String text = textComponent.getText();

	        if (text.length() > maxLength)
	        {
	            String limitedText = text.substring(0, maxLength);
	            textComponent.setText(limitedText);
	        }
	    }
	}
	
	
	/**
	 * Centers the dialog on owner, or on the screen when owner is null. It then blocks in
	 * setVisible until the dialog closes and returns the field text.
	 */
	public String showAndGetPassword() {
		setLocationRelativeTo(owner);
		setVisible(true);
		return getPassword();
	}

	/** @return the same as {@link #showAndGetPassword()} */
	public String askPassword() {
		return showAndGetPassword();
	}

	/**
	 * Hiding the dialog is what releases the blocked setVisible(true) call, so showAndGetPassword
	 * can then read the field.
	 */
	final void closeDialog() {
		setVisible(false);
		dispose();
	}

}
