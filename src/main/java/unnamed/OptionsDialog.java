/*
 * Shows an application-modal options dialog with four check boxes in one titled panel and two
 * mutually exclusive radio buttons in another. Its texts, titles and layout constraints come from
 * a static string table that is XOR-decoded when the class loads, and some entries are passed
 * through Messages. showDialog places and shows the dialog, and it blocks until confirm or cancel
 * hides the dialog. It then returns the JOptionPane code that those methods stored in result.
 * After that, callers query the check boxes and the radio buttons.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

public class OptionsDialog extends JDialog {

	// Fields
	private final JPanel mainPanel = new JPanel();
	private JCheckBox firstCheckBox;
	private JCheckBox secondCheckBox;
	private JCheckBox thirdCheckBox;
	private JCheckBox fourthCheckBox;
	private JRadioButton firstRadio;
	private JRadioButton secondRadio;
	/**
	 * Starts as CANCEL_OPTION and is not reset by showDialog, so closing through the window
	 * control keeps the value left by the last confirm or cancel.
	 */
	private int result = JOptionPane.CANCEL_OPTION;
	private final ButtonGroup radioGroup = new ButtonGroup();
	private static final String[] strings;

	static {
		// The array size must hold the entries from both blocks, because decodeBlock does no
		// bounds check.
		String[] decoded = new String[35];
		// two encoded blocks of length-prefixed segments, each with its own first length and key
		int count = decodeBlock("", 6, 66, decoded, 0);
		decodeBlock("", 8, 20, decoded, count);
		strings = decoded;
	}

	/**
	 * XOR-decodes consecutive segments, interning each one into target[count]. The char after each
	 * segment, read as a number, gives the length of the next segment. The method returns the next
	 * free index so the second block continues after the first.
	 */
	private static int decodeBlock(String data, int segmentLength, int key, String[] target, int count) {
		int position = 0;
		while (true) {
			char[] chars = data.substring(position, position + segmentLength).toCharArray();
			int index = 0;
			do {
				chars[index] = (char) (chars[index] ^ (key ^ mask(index)));
				index++;
			} while (index < chars.length);
			target[count++] = new String(chars).intern();
			position += segmentLength;
			if (position >= data.length())
				return count;
			segmentLength = data.charAt(position);
			position++;
		}
	}

	/**
	 * Returns one of seven values chosen by index modulo 7, so index 7 uses the same value as
	 * index 0.
	 */
	private static int mask(int index) {
		switch (index % 7) {
		case 0:
			return 43;
		case 1:
			return 99;
		case 2:
			return 48;
		case 3:
			return 114;
		case 4:
			return 79;
		case 5:
			return 73;
		default:
			return 7;
		}
	}
	
	/**
	 * Standalone launch with no owner; any exception from construction or display is written to
	 * the log rather than thrown.
	 */
	public static void main(String[] args) {
		try {
			OptionsDialog dialog = new OptionsDialog(null);
			dialog.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
			dialog.setVisible(true);
		} catch (Exception e) {
			Log.logger.error(Log.format(e));
		}
	}
	
	/**
	 * Compares key against four table entries in a fixed order and returns the matching check
	 * box's state; any other key gives false, and a null key throws NullPointerException.
	 */
	public boolean isChecked(String key) {
		if (key.equals(strings[11]))
			return firstCheckBox.isSelected();
		if (key.equals(strings[26]))
			return secondCheckBox.isSelected();
		if (key.equals(strings[19]))
			return thirdCheckBox.isSelected();
		if (key.equals(strings[6]))
			return fourthCheckBox.isSelected();
		return false;
	}
	
	/**
	 * Builds a new list on each call, appending an entry for each of four isChecked calls that
	 * returns true, in fixed order; the list is empty when none of them match.
	 */
	public List<String> getSelectedOptions() {
		List<String> selected = new ArrayList<>();
		if (isChecked(strings[8])) selected.add(strings[11]);
		if (isChecked(strings[12])) selected.add(strings[26]);
		if (isChecked(strings[23])) selected.add(strings[19]);
		if (isChecked(strings[31])) selected.add(strings[6]);
		return selected;
	}
	
	public boolean isFirstRadioSelected() {
		return firstRadio.isSelected();
	}

	/**
	 * Create the dialog.
	 */
	public OptionsDialog(Window owner) {
		// Application modality makes setVisible(true) in showDialog block until the dialog is
		// hidden.
		super(owner, Dialog.ModalityType.APPLICATION_MODAL);

		setLocationRelativeTo(owner);
		setTitle(Messages.format(strings[27], new Object[0]));

		getContentPane().setLayout(new BorderLayout());
		
		mainPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(mainPanel, strings[0]);
		mainPanel.setLayout(new MigLayout("", strings[5], strings[15]));
		
		JPanel panel = new JPanel();
		panel.setBorder(new TitledBorder(null, new Messages(strings[14]).toString(), TitledBorder.LEADING, TitledBorder.TOP, null, null));
		mainPanel.add(panel, strings[25]);
		panel.setLayout(new MigLayout("", strings[20], strings[28]));
		
		firstCheckBox = new JCheckBox(new Messages(strings[32]).toString());
		panel.add(firstCheckBox, strings[24]);
		
		secondCheckBox = new JCheckBox(new Messages(strings[17]).toString());
		panel.add(secondCheckBox, strings[30]);
		
		thirdCheckBox = new JCheckBox(new Messages(strings[4]).toString());
		panel.add(thirdCheckBox, strings[33]);
		
		fourthCheckBox = new JCheckBox(new Messages(strings[7]).toString());
		panel.add(fourthCheckBox, strings[33]);
		
		JPanel panel_1 = new JPanel();
		mainPanel.add(panel_1, strings[21]);
		panel_1.setLayout(new MigLayout("", strings[2], strings[29]));
		
		firstRadio = new JRadioButton(new Messages(strings[1]).toString());
		radioGroup.add(firstRadio);
		panel_1.add(firstRadio, strings[9]);
		
		secondRadio = new JRadioButton(new Messages(strings[18]).toString());
		radioGroup.add(secondRadio);
		panel_1.add(secondRadio, strings[34]);
		// Selecting the first radio in the group means exactly one radio is selected from the
		// start, so isFirstRadioSelected returns true until the user picks the other.
		firstRadio.setSelected(true);
		
		JPanel buttonPane = new JPanel();
		buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
		getContentPane().add(buttonPane, strings[3]);
		
		JButton okButton = new JButton(strings[10]);
		okButton.addActionListener(e -> confirm());
		okButton.setActionCommand(strings[22]);
		buttonPane.add(okButton);
		// Pressing Enter anywhere in the dialog triggers OK and therefore confirm.
		getRootPane().setDefaultButton(okButton);
		
		JButton cancelButton = new JButton(strings[16]);
		cancelButton.addActionListener(e -> cancel());
		cancelButton.setActionCommand(strings[13]);
		buttonPane.add(cancelButton);
		
		pack();
	}
	
	/**
	 * Create the dialog without an owner.
	 */
	public OptionsDialog() {
		this(null);
	}

	/**
	 * Runs {@code onClose} when the dialog closes (OK, cancel or its window closed).
	 */
	public void setOnClose(Runnable onClose) {
		// Each call adds one more listener, so earlier callbacks keep running too. A null onClose
		// fails only when the dialog is hidden.
		addComponentListener(new ComponentAdapter() {
			@Override
			public void componentHidden(ComponentEvent e) {
				onClose.run();
			}
		});
	}
	
	public int showDialog(Component comp) {
		// Re-centers on comp after pack has given the dialog its size, which the call in the
		// constructor could not use.
		super.setLocationRelativeTo(comp);
		setVisible(true);
		return result;
	}
	
	public void confirm() {
		result = JOptionPane.OK_OPTION;
		// Hiding rather than disposing returns control from showDialog and fires componentHidden
		// for setOnClose, while keeping the widgets available for later queries.
		this.setVisible(false);
	}
	
	public void cancel() {
		result = JOptionPane.CANCEL_OPTION;
		this.setVisible(false);
	}

}
