package unnamed;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

import net.miginfocom.swing.MigLayout;

public class KeyEntryDialog extends JDialog {
	private static final long serialVersionUID = 1L;

	private static final String tag;
	
	private static final String[] strings;
	
	// Decodes the dialog's string table
	static {
		String[] decoded = new String[59];
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		char chunkLength = '-';
		int pos = -1;
		int key = 42;
		boolean lastPart = false;
		while (true) {
			pos++;
			char[] chars = encoded.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0: mask = 119; break;
				case 1: mask = 43; break;
				case 2: mask = 104; break;
				case 3: mask = 120; break;
				case 4: mask = 110; break;
				case 5: mask = 7; break;
				default: mask = 83; break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((pos += chunkLength) < encodedLength) {
				chunkLength = encoded.charAt(pos);
				continue;
			}
			if (lastPart) break;
			
			// Continue with the second encoded part
			encoded = "";
			encodedLength = "".length();
			chunkLength = '\u001d';
			pos = -1;
			key = 39;
			lastPart = true;
		}
		strings = decoded;
		tag = strings[13];
	}
	
	
	private JComboBox<InputMode> typeCombo;	
	private JPanel buttonPanel;
	JTextField keyField;
	JButton okButton;
	private JPanel keyPanel;
	private JPanel queryPanel;
	private JPanel selectorPanel;
	
	// The type of input the user selected
	private InputMode selectedType = null;
	
	// Final result of the dialog's use;  0 is ok, 2 is cancel.
	private int result = 0x02;
	public int getResult() {return result;}
	
	// The entered key
	private String enteredKey = "";
	public String getEnteredKey() {return enteredKey;}
	
	// Build the dialog
	public KeyEntryDialog(Window owner) {
		super(owner, Dialog.ModalityType.APPLICATION_MODAL);
		setupWindow(owner);
		buildLayout();
		updateVisibility();
	}
	
	// Setup window and window-related properties
	private void setupWindow(Window owner) {
		setResizable(false);
		
		// Setup Esc key
		KeyStroke escape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		rootPane.registerKeyboardAction(cancelListener, escape, JComponent.WHEN_IN_FOCUSED_WINDOW);
		
		// Setup window icon
		BufferedImage img = IconLoader.loadImage(strings[50]);
		if (img != null) setIconImage(img);
		
		// Setup close behavior
		addWindowListener(new WindowCloseListener(this));
		
		// Setup window title
		setTitle(Messages.getString(strings[40]));
		
		// Setup window size
		setSize(509, 339);
		
		// Setup dialog layout
		getContentPane().setLayout(new MigLayout("", strings[11], strings[35]));		
		
		// Add header panel to dialog
		HeaderPanel banner = new HeaderPanel();
		getContentPane().add(banner, strings[3]);
		
		// Window polish
		setLocationRelativeTo(owner);
		pack();
	}
	
	// Build dialog layout and components
	private JPanel mainPanel;	
	private void buildLayout() {
		mainPanel = new JPanel();
		mainPanel.setBorder(new EtchedBorder(1, null, null));
		
		// Setup main panel
		getContentPane().add(mainPanel, strings[41]);
		mainPanel.setLayout(new MigLayout("", strings[56], strings[31]));
		
		// Build selector panel
		buildSelectorPanel();
		
		// Build button panel
		buildButtonPanel();
		getContentPane().add(buttonPanel, strings[33]);
		
		// Set "OK" button to default response when [Enter] is pressed anywhere in this window
		getRootPane().setDefaultButton(okButton);
	}

	// Build the selector panel
	private void buildSelectorPanel() {
		
		// Setup panel
		selectorPanel = new JPanel();
		mainPanel.add(selectorPanel, strings[46]);
		selectorPanel.setLayout(new MigLayout(strings[9], strings[55], strings[19]));
		
		// Add label to panel
		JLabel selectorLabel = new JLabel(Messages.getString(strings[52]));
		selectorPanel.add(selectorLabel, strings[51]);
		
		// Build combo selection box
		typeCombo = new JComboBox<>();
		typeCombo.addActionListener(ae -> {
			selectedType = (InputMode) typeCombo.getSelectedItem();
			updateVisibility();
		});
		typeCombo.setModel(new DefaultComboBoxModel<InputMode>(InputMode.values()));
		selectorPanel.add(typeCombo, strings[37]);
		
		// Build key panel
		buildKeyPanel();
		mainPanel.add(keyPanel, strings[18]);
		
		// Build query panel
		buildQueryPanel();
		mainPanel.add(queryPanel, strings[36]);
		
	}

	// Build a field to enter the key manually
	private void buildKeyPanel() {
		
		// Setup panel
		keyPanel = new JPanel();
		keyPanel.setLayout(new MigLayout("", strings[26], strings[23]));
		
		// Setup label
		JLabel keyLabel = new JLabel(Messages.getString(strings[2]));
		keyPanel.add(keyLabel, strings[44]);
		
		// Setup key field
		keyField = new JTextField();
		keyField.addFocusListener(new FocusSelectListener(this));
		keyField.getDocument().addDocumentListener(new KeyDocumentListener(this));
		keyField.setHorizontalAlignment(SwingConstants.CENTER);
		keyField.setText(strings[57]);
		keyField.setFont(new Font(strings[54], Font.PLAIN, 11));
		keyPanel.add(keyField, strings[48]);
		keyField.setColumns(10);
	}
	
	// Build the panel to query a server
	private JTextField queryField;
	private JTextField queryDetailField;	
	private void buildQueryPanel() {
		
		// Setup panel
		queryPanel = new JPanel();	
		queryPanel.setLayout(new MigLayout("", strings[1], strings[6]));
		
		// Label for the query field
		JLabel queryLabel = new JLabel(Messages.getString(strings[49]));
		queryPanel.add(queryLabel, strings[7]);
		
		// Query field
		queryField = new JTextField();
		queryPanel.add(queryField, strings[29]);
		queryField.setColumns(10);
		
		// Label for the detail field
		JLabel detailLabel = new JLabel(strings[14]);
		queryPanel.add(detailLabel, strings[30]);
		
		// Detail field with preset text
		queryDetailField = new JTextField();
		queryDetailField.setHorizontalAlignment(SwingConstants.CENTER);
		queryDetailField.setText(strings[25]);
		queryDetailField.setColumns(10);
		queryPanel.add(queryDetailField, strings[32]);
		
		// Informational label
		JLabel infoLabel = new JLabel(Messages.getString(strings[27]));
		queryPanel.add(infoLabel, strings[15]);
		
		// Label for the first combo box
		JLabel firstComboLabel = new JLabel(Messages.getString(strings[42]));
		queryPanel.add(firstComboLabel, strings[17]);
		
		// First combo box
		JComboBox firstQueryCombo = new JComboBox();
		queryPanel.add(firstQueryCombo, strings[43]);
		
		// Label for the second combo box
		JLabel secondComboLabel = new JLabel(Messages.getString(strings[0]));
		queryPanel.add(secondComboLabel, strings[10]);
		
		// Second combo box
		JComboBox secondQueryCombo = new JComboBox();
		queryPanel.add(secondQueryCombo, strings[58]);	
	}
	
	// Build the panel containing the OK and Cancel buttons
	private void buildButtonPanel() {
		
		// Setup panel
		buttonPanel = new JPanel();
		buttonPanel.setBorder(null);
		buttonPanel.setLayout(new MigLayout(strings[5], strings[47], strings[38]));
		{
			JPanel panel = new JPanel();
			buttonPanel.add(panel, strings[45]);
			panel.setLayout(new MigLayout(strings[9], strings[34], strings[8]));
			
			// Setup cancel button
			{
				String iconName = strings[12];
				JButton cancelButton = new JButton(Messages.getString(strings[20]));
				cancelButton.setActionCommand(strings[53]);
				cancelButton.setIcon(IconLoader.loadIcon(iconName, strings[21], 16));
				cancelButton.addActionListener(ae -> cancel());
				panel.add(cancelButton, strings[39]);
			}
			
			// Setup OK button
			{
				String iconName = strings[12];
				okButton = new JButton(Messages.getString(strings[4]));
				okButton.setFont(new Font(strings[16], Font.BOLD, 11));
				okButton.setActionCommand(strings[24]);
				
				// Setup button appearance
				okButton.setIcon(IconLoader.loadIcon(iconName, strings[22], 16));
				okButton.addActionListener(ae -> accept());
				panel.add(okButton, strings[28]);
			}
		}
	}
	
	// Used for the Esc key; sets the dialog result to "cancel"
	ActionListener cancelListener = ae -> cancel();

	// Updates the visibility of certain panels, based on the user's choice of input method
	// Also disables the controls of the query panel when it is shown
	private void updateVisibility() {
		AppInfo.isOnline();

		// Hide the input panels, show the selector
		keyPanel.setVisible(false);
		queryPanel.setVisible(false);
		selectorPanel.setVisible(true);
		
		// If the user has not yet selected anything, check what the combo currently has selected
		if (selectedType == null) selectedType = (InputMode) typeCombo.getSelectedItem();
		
		// Disable the OK button
		okButton.setEnabled(false);
		
		// Set visibility of panels based on the current view
		switch(selectedType) {
		case ENTER_KEY: keyPanel.setVisible(true); break;
		case QUERY_SERVER:
			queryPanel.setVisible(true);
			
			// Query controls are shown disabled
			for (Component c : queryPanel.getComponents()) {
				c.setEnabled(false);
			}
			break;
		}
		
		// Re-pack dialog after changes to panels above
		pack();
	}
	
	// Entry has been accepted.  Save manual entry, if that was used, and return "ok" result
	private void accept() {
		result = 0;
		setVisible(false);
		
		switch(selectedType) {
		case ENTER_KEY: enteredKey = keyField.getText(); break;
		case QUERY_SERVER: break;
		}
	}
	
	// Entry was cancelled.  Return "cancel" result
	final void cancel() {
		result = 2;
		setVisible(false);
	}
}
